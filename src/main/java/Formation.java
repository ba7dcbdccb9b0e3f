/*
 * Keeps the two sides of a battle and builds fresh lists from them: all joins both sides with
 * heroes first, which gives Battle its turn order, and members filters one side through
 * isValidTarget for the win and loss checks.
 */
import java.util.Vector;

//阵型
public class Formation {
  public Vector heroes = new Vector();
  public Vector monsters = new Vector();

  //所有角色, 英雄在前
  public Vector all() {
    Vector roles = new Vector();
    for (int i = 0; i < heroes.size(); i++) roles.addElement(heroes.elementAt(i));
    for (int i = 0; i < monsters.size(); i++) roles.addElement(monsters.elementAt(i));
    return roles;
  }

  //一方仍在战斗中的角色: true 英雄, false 怪物
  public Vector members(boolean friendly) {
    Vector side = friendly ? heroes : monsters;
    Vector roles = new Vector();
    for (int i = 0; i < side.size(); i++) {
      Role role = (Role)side.elementAt(i);
      if (role.isValidTarget(Battle.instance)) roles.addElement(role);
    }
    return roles;
  }
}
