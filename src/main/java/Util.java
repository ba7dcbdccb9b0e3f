/*
 * Small static helpers that share one Random: an inclusive random range, clamping, array copy,
 * error printing and a linear search.
 */
import java.util.Random;

//工具
public class Util {
  private static Random rand = new Random();

  //随机数, 包含上下限
  public static int random(int min, int max) {
    // nextInt gets the size of the range, so random(0, 99) draws from 100 values; max below min
    // makes nextInt throw.
    return min + rand.nextInt(max - min + 1);
  }

  public static int clamp(int value, int min, int max) {
    return Math.max(min, Math.min(max, value));
  }

  public static void copyArray(short[] from, int fromIndex, short[] to, int toIndex, int length) {
    System.arraycopy(from, fromIndex, to, toIndex, length);
  }

  public static void error(String text, Exception ex) {
    System.out.println(text + " " + ex);
  }

  public static boolean contains(int value, int[] values) {
    for (int i = 0; i < values.length; i++) {
      if (values[i] == value) return true;
    }
    return false;
  }
}
