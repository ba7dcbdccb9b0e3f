/*
 * Holds the shared game tables. A static block builds the skill and item lists in a fixed order
 * that menus and tests index into, and load reads hero and monster templates from the /roles.dat
 * resource. The catalog array is sized after loading, one slot per monster template, matching the
 * catalogId that Game gives each monster from its template index. load has to run before a
 * formation is built, as Game.startApp does.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

//游戏数据
public class Data {
  /**
   * Empty, so no monster type is exempt.
   */
  public static int exemptTypes[] = new int[0]; //不受战斗攻击状态影响的怪物类型
  public static Catalog collection = new Catalog(); //收服的怪物
  public static Vector heroes = new Vector(); //英雄模板
  public static Vector monsters = new Vector(); //怪物模板
  public static Vector skills = new Vector();
  public static Vector items = new Vector();

  static {
    // Order matters: RoleTest reads skills 0, 1, 4 and 5 by index and BattleTest uses the last one
    // as the capture skill.
    Skill skill = new Skill("B\u0103ng Ki\u1ebfm", 0);
    // damagePercent is added to 100, so with attack 40 this skill deals 40 * 150% + 5 = 65, and
    // defenseBoost -50 cuts a defence of 40 to 20, as RoleTest checks.
    skill.damagePercent = 50;
    skill.damageBonus = 5;
    skill.statusType = 1;
    skill.statusTurns = 2;
    skill.defenseBoost = -50;
    skills.addElement(skill);
    skill = new Skill("To\u00e0n L\u1ef1c", 0);
    skill.damageMode = 1;
    // Mode 1 takes max HP as the base and -80 leaves 20%, so 70 max HP gives 70 * 20 / 100 = 14.
    skill.damagePercent = -80;
    skills.addElement(skill);
    skill = new Skill("H\u1ed3i Ph\u1ee5c", 1);
    skill.restorePercent = 20;
    skill.restoreAmount = 10;
    skills.addElement(skill);
    skill = new Skill("T\u1ee5 Kh\u00ed", 1);
    skill.energyGain = 10;
    skill.energyGainRate = 50;
    skills.addElement(skill);
    skill = new Skill("Ki\u00ean C\u1ed1", 1);
    skill.buffType = 2;
    skill.buffPercent = 50;
    skill.buffAmount = 5;
    skill.buffTurns = 2;
    skills.addElement(skill);
    skill = new Skill("Cu\u1ed3ng N\u1ed9", 1);
    skill.buffType = 1;
    skill.buffPercent = 50;
    skill.buffAmount = 5;
    skill.buffTurns = 2;
    skills.addElement(skill);
    skill = new Skill("Thu Ph\u1ee5c", 1);
    skill.capture = true;
    skills.addElement(skill);

    // Items are also read by position: tests use the first, second, fourth, fifth and last
    // entries.
    Skill item = new Skill("Thu\u1ed1c H\u1ed3i M\u00e1u", 1);
    // A share of max HP plus a flat amount: 10 HP with 100 max becomes 10 + 20 + 30 = 60 in
    // BattleTest.
    item.healPercent = 20;
    item.healAmount = 30;
    items.addElement(item);
    item = new Skill("Linh \u0110an", 1);
    item.healAmount = 20;
    item.energyValue = 10;
    item.energyRate = 20;
    items.addElement(item);
    item = new Skill("N\u01b0\u1edbc T\u0103ng L\u1ef1c", 1);
    item.energyValue = 20;
    items.addElement(item);
    item = new Skill("Gi\u1ea3i B\u0103ng", 1);
    item.curesFreeze = true;
    items.addElement(item);
    item = new Skill("Gi\u1ea3i H\u1ecfa", 1);
    item.curesBurn = true;
    items.addElement(item);
    item = new Skill("Gi\u1ea3i Lo\u1ea1n", 1);
    item.curesChaos = true;
    items.addElement(item);
    item = new Skill("Ph\u1ee5c Sinh \u0110an", 1);
    item.revive = true;
    item.healPercent = 50;
    items.addElement(item);
    item = new Skill("Bom Kh\u00f3i", 1);
    item.escape = true;
    items.addElement(item);
  }

  //读取角色数据: 英雄数, 英雄, 怪物数, 怪物
  public static void load() {
    DataInputStream stream = new DataInputStream(Data.class.getResourceAsStream("/roles.dat"));
    try {
      // Each count is a big-endian short, and every template's load consumes its own record in
      // turn, so a wrong count shifts every later read.
      for (int i = stream.readShort(); i > 0; i--) {
        Hero hero = new Hero();
        hero.load(stream);
        heroes.addElement(hero);
      }
      for (int i = stream.readShort(); i > 0; i--) {
        Monster monster = new Monster();
        monster.load(stream);
        monsters.addElement(monster);
      }
      stream.close();
    }
    catch (IOException ex) {
      // On a read error loading stops but any templates already read are kept, and the catalog
      // below is still sized to them.
      Util.error("Data.load() error.", ex);
    }
    collection.counts = new int[monsters.size()];
  }
}
