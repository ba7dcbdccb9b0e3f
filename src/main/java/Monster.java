/*
 * Enemy role that gives no skill energy and can be captured with a chance set by its bonusRate.
 */
import javax.microedition.lcdui.Graphics;

//怪物
public class Monster extends Role {
  public int catalogId = 0; //在数据文件中的位置

  public int calcSkillEnergy(Skill skill) {
    return 0;
  }

  //收服: 0 成功, 1 不能收服, 2 失败. bonusRate 是收服几率 (百分比), 0 为不能收服
  public int calcCapture(Role caster) {
    if (bonusRate <= 0) return 1;
    // random(0, 99) draws one of 100 values, so bonusRate 30 succeeds 30 times in 100 and 100 or
    // more always succeeds.
    return Util.random(0, 99) < bonusRate ? 0 : 2;
  }

  public boolean isValidTarget(Battle battle) {
    return visible && hp > 0;
  }

  public void render(Graphics graphics, int frame) {
    draw(graphics, frame);
    Screen.drawLabel(graphics, this, "");
  }

  public void setAnim(int anim) {
    sprite.play(anim, true, true, false, true, sprite.x, sprite.y);
  }
}
