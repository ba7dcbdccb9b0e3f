/*
 * Draws the battle and takes the only player input, with static state shared between the battle
 * thread and the UI thread. choose runs on the battle thread, publishes the option list and waits
 * on this Screen's monitor; keyPressed runs on the UI thread, moves the cursor under the same lock
 * and notifies on FIRE. paint reads Battle.instance's formation and frame each time and draws the
 * roles, the message, the log, any open menu or target box, and a counting-down popup. The static
 * graphics field is only set inside paint, so drawNumber depends on a paint being in progress.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

//战斗画面
public class Screen extends Canvas {
  /**
   * Each glyph code indexes this string: codes 0 to 9 are digits, 10 to 12 are '/', '+' and '-',
   * and 13 to 16 spell MISS one letter at a time.
   */
  public static final String GLYPHS = "0123456789/+-MISS"; //没有字形图, 每个字形画成字符
  public static final int statusColors[] = { 0xffffff, 0x80e0ff, 0xff9040, 0xff60ff }; //无, 冰冻, 灼烧, 混乱
  public static final int LOG_LINES = 2;
  public static Screen instance = null;
  public static Graphics graphics = null; //正在画的画布
  public static Vector lines = new Vector(); //日志
  public static String message = "";
  public static String popup = "";
  public static int popupFrames = 0;
  public static Vector options = null; //等待玩家选择的选项
  public static int cursor = 0;
  public static boolean picked = false;

  public Screen() {
    instance = this;
    setFullScreenMode(true);
  }

  public static void log(String text) {
    lines.addElement(text);
    // Drops the oldest entry, so only the newest LOG_LINES entries remain.
    if (lines.size() > LOG_LINES) lines.removeElementAt(0);
  }

  public static void showMessage(String text) {
    message = text;
  }

  //style 和 wait 未用: 只有一种不等待的框
  public static void showPopup(String text, int style, int frames, boolean wait) {
    popup = text;
    // paint counts popupFrames down by one per paint, so the popup lasts that many repaints.
    popupFrames = frames;
  }

  //在当前行动的第 delay 帧之前不画
  public static void drawNumber(int x, int y, short glyphs[], int delay) {
    // step raises the frame before repainting, so with TEXT_DELAY 2 the number first shows on the
    // second frame after begin.
    if (Battle.instance.frame < delay) return;
    StringBuffer text = new StringBuffer();
    for (int i = 0; i < glyphs.length; i++) {
      text.append(GLYPHS.charAt(glyphs[i]));
    }
    String number = text.toString();
    int width = graphics.getFont().stringWidth(number);
    int height = graphics.getFont().getHeight();
    graphics.setColor(0x000000);
    // A black box sized from the font sits behind the number so it stays readable over sprites.
    graphics.fillRect(x - width / 2, y - height, width, height);
    graphics.setColor(0xffff00);
    graphics.drawString(number, x, y, Graphics.BOTTOM | Graphics.HCENTER);
  }

  //名字和体力, 颜色表示状态
  public static void drawLabel(Graphics g, Role role, String extra) {
    int height = g.getFont().getHeight();
    // Only one colour can show: freeze wins over burn and burn over chaos.
    g.setColor(statusColors[role.isStunned ? 1 : role.isSilenced ? 2 : role.isBlinded ? 3 : 0]);
    g.drawString(role.name, role.posX, role.posY, Graphics.TOP | Graphics.HCENTER);
    g.drawString(role.hp + "/" + role.maxHp + extra, role.posX, role.posY + height, Graphics.TOP | Graphics.HCENTER);
  }

  //等待玩家用方向键和 FIRE 选一项
  public static Object choose(Vector list) {
    // The lock is held while waiting; wait releases it so keyPressed can enter.
    synchronized (instance) {
      cursor = 0;
      picked = false;
      options = list;
      instance.repaint();
      // Interrupts and spurious wakeups loop back; only picked ends the wait.
      while (!picked) {
        try {
          instance.wait();
        }
        catch (InterruptedException ex) {
        }
      }
      options = null;
      // cursor is read before the lock is released, so a later key press cannot change the answer.
      return list.elementAt(cursor);
    }
  }

  public static Role[] selectTargets(Battle battle, Role actor, Vector roles, int count) {
    // Takes count roles onward from the chosen one, wrapping round: with 3 roles, choosing index 2
    // with count 2 gives indices 2 and 0.
    int first = roles.indexOf(choose(roles));
    Role targets[] = new Role[count];
    for (int i = 0; i < count; i++) {
      targets[i] = (Role)roles.elementAt((first + i) % roles.size());
    }
    return targets;
  }

  protected void keyPressed(int keyCode) {
    synchronized (this) {
      // Keys do nothing unless a choice is pending.
      if (options == null) return;
      int size = options.size();
      switch (getGameAction(keyCode)) {
        case UP:
        case LEFT:
          // Adding size before subtracting keeps the index non-negative: in a 3-item list, UP from
          // 0 goes to 2.
          cursor = (cursor + size - 1) % size;
          break;
        case DOWN:
        case RIGHT:
          cursor = (cursor + 1) % size;
          break;
        case FIRE:
          picked = true;
          notify();
      }
    }
    repaint();
  }

  protected void paint(Graphics g) {
    graphics = g;
    int width = getWidth();
    int height = g.getFont().getHeight();
    g.setColor(0x102030);
    g.fillRect(0, 0, width, getHeight());
    Vector roles = Battle.instance.formation.all();
    for (int i = 0; i < roles.size(); i++) {
      Role role = (Role)roles.elementAt(i);
      if (role.visible) role.render(g, Battle.instance.frame);
    }

    g.setColor(0xffffff);
    g.drawString(message, width / 2, 0, Graphics.TOP | Graphics.HCENTER);
    for (int i = 0; i < lines.size(); i++) {
      g.drawString((String)lines.elementAt(i), 0, getHeight() - (lines.size() - i) * height, Graphics.TOP | Graphics.LEFT);
    }

    // Read once into a local because choose can clear options from the other thread during paint.
    Vector list = options;
    if (list != null) {
      Object chosen = list.elementAt(cursor);
      g.setColor(0xffff00);
      if (chosen instanceof Role) {
        //目标光标
        Role role = (Role)chosen;
        // Sprites are anchored at their bottom centre (posX, posY), so the box spans half the
        // width each side and the full height upward, with a 2-pixel margin.
        g.drawRect(role.posX - role.spriteWidth / 2 - 2, role.posY - role.spriteHeight - 2, role.spriteWidth + 3, role.spriteHeight + 3);
      }
      else {
        //菜单
        g.setColor(0x000000);
        // The menu starts one line down so the message at the top stays visible.
        g.fillRect(width / 4, height, width / 2, list.size() * height);
        for (int i = 0; i < list.size(); i++) {
          g.setColor(i == cursor ? 0xffff00 : 0xffffff);
          g.drawString(list.elementAt(i).toString(), width / 4 + 2, (i + 1) * height, Graphics.TOP | Graphics.LEFT);
        }
      }
    }

    if (popupFrames > 0) {
      popupFrames--;
      g.setColor(0x000000);
      g.fillRect(0, getHeight() / 2 - height, width, height * 2);
      g.setColor(0xffffff);
      g.drawString(popup, width / 2, getHeight() / 2 - height / 2, Graphics.TOP | Graphics.HCENTER);
    }
  }
}
