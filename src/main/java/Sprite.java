/*
 * Sprite made from one filled rectangle plus a frame counter. play resets its flags, position and
 * frame. update advances through FRAMES frames and then loops, holds or hides. paint draws the
 * image anchored at its bottom centre.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//精灵. 没有美术资源, 每帧画同一张空白占位图
public class Sprite {
  public static final int FRAMES = 4; //每个动画的帧数
  public int x = 0;
  public int y = 0; //脚下中点
  public boolean visible = true;
  public boolean enabled = true;
  public boolean loop = false;
  public boolean hold = true; //单次动画结束后停在最后一帧, 否则隐藏
  public int frame = 0;
  public Image image = null;

  public Sprite(int width, int height, int color) {
    image = Image.createImage(width, height);
    Graphics g = image.getGraphics();
    g.setColor(color);
    g.fillRect(0, 0, width, height);
  }

  private Sprite(Image image) {
    this.image = image;
  }

  /**
   * The new sprite shares the source image instead of copying it, and loop, hold and frame start
   * at their defaults.
   */
  public Sprite copy(Sprite from) {
    Sprite sprite = new Sprite(from.image);
    sprite.x = from.x;
    sprite.y = from.y;
    sprite.visible = from.visible;
    sprite.enabled = from.enabled;
    return sprite;
  }

  //没有美术资源, 每个 anim 都画同一张图
  public void play(int anim, boolean visible, boolean enabled, boolean loop, boolean hold, int x, int y) {
    this.visible = visible;
    this.enabled = enabled;
    this.loop = loop;
    this.hold = hold;
    this.x = x;
    this.y = y;
    frame = 0;
  }

  public void paint(Graphics g, int dx, int dy) {
    g.drawImage(image, x + dx, y + dy, Graphics.BOTTOM | Graphics.HCENTER);
  }

  public void update() {
    if (!enabled) return;
    frame++;
    // With FRAMES 4 a non-looping animation stops at frame 3, and one without hold is also hidden
    // there.
    if (frame >= FRAMES) {
      if (loop) {
        frame = 0;
      }
      else {
        frame = FRAMES - 1;
        if (!hold) visible = false;
      }
    }
  }
}
