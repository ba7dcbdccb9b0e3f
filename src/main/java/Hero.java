/*
 * Player-side role: energy adds to what skills and items give and is shown next to the HP label,
 * and a hero always answers 1 to capture.
 */
import javax.microedition.lcdui.Graphics;

//英雄, 玩家一方
public class Hero extends Role {
  public int energy = 0; //能量

  //技能给的能量
  public int calcSkillEnergy(Skill skill) {
    // Integer arithmetic: energy 50 with energyGain 10 and rate 50 gives 10 + 25 = 35.
    return skill.energyGain + energy * skill.energyGainRate / 100;
  }

  //英雄不能被收服
  public int calcCapture(Role caster) {
    return 1;
  }

  //道具给的能量
  public void onItemUse(Skill item) {
    actionValue = item.energyValue + energy * item.energyRate / 100;
  }

  public boolean isValidTarget(Battle battle) {
    return visible && hp > 0;
  }

  public void render(Graphics graphics, int frame) {
    draw(graphics, frame);
    Screen.drawLabel(graphics, this, " E" + energy);
  }

  public void setAnim(int anim) {
    sprite.play(anim, true, true, false, true, sprite.x, sprite.y);
  }
}
