//图鉴: 每个怪物编号收服的数量
public class Catalog {
  public int counts[] = new int[0];

  //level 未保存
  public void add(int id, short level, int count) {
    counts[id] += count;
  }
}
