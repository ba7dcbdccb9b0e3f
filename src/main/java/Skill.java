//技能与道具
public class Skill {
  public String name = "";
  public int type = 0; //0 攻击, 1 辅助
  public int resistSlot = 0;
  public int damageMode = 0; //0 攻击力, 1 体力上限
  /**
   * Added to 100 to give the percentage of the base: 50 means 150% and -80 means 20%.
   */
  public int damagePercent = 0;
  public int damageBonus = 0;
  public int statusType = 0; //0 无, 1 冰冻, 2 灼烧, 3 混乱
  public int statusTurns = 0;
  /**
   * Percentage change to the target's defence: -50 takes 40 down to 20 in RoleTest.
   */
  public int defenseBoost = 0;
  public boolean capture = false;
  public int buffType = 0; //1 攻击, 2 防御
  /**
   * Same shape for buffs: a stat of 40 with 50% and 5 becomes 40 * 150 / 100 + 5 = 65.
   */
  public int buffPercent = 0;
  public int buffAmount = 0;
  public int buffTurns = 0;
  public int restorePercent = 0;
  public int restoreAmount = 0;
  public int energyGain = 0;
  public int energyGainRate = 0;
  //道具
  public boolean revive = false;
  public boolean escape = false;
  public int healPercent = 0;
  public int healAmount = 0;
  public int energyValue = 0;
  public int energyRate = 0;
  public boolean curesFreeze = false;
  public boolean curesBurn = false;
  public boolean curesChaos = false;

  public Skill(String name, int type) {
    this.name = name;
    this.type = type;
  }

  public String toString() {
    return name;
  }
}
