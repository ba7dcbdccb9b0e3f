/*
 * Tests Role rules directly on Hero objects built from a hand-written record, without the
 * emulator. hero(value) writes one record in the layout load reads, checks the whole stream was
 * consumed and refreshes stats; every field gets a different value, so a misplaced read shows up
 * as a wrong number. Each test removes chance with extreme rates such as 1000, 10000 or 0 and then
 * checks action types, values and stats. Tests that use Data.skills or Data.items rely on the
 * table order, and escapeEndsTheBattle constructs a Battle so Battle.instance is set.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

//Role 的规则, 不需要模拟器
public class RoleTest {
  //每项数值都不同, 以便发现读错位置
  static Hero hero(int value) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    out.writeUTF("A");
    out.writeUTF("B");
    // Read back as typeId 1.
    out.writeShort(1);
    out.writeShort(99);
    // Six ints value * 2 to value * 7; with value 10 these are 20 to 70, read back as attack min
    // and max, defence, evade, crit and HP.
    for (int i = 2; i < 8; i++) out.writeInt(value * i);
    out.writeShort(99);
    // value + 8 to value + 10 gives 18, 19 and 20, read back as hit rate, defence percent and
    // defence divisor.
    for (int i = 8; i < 11; i++) out.writeShort(value + i);
    // Two 3s come before the nine values 0 to 8; row 1 reads back as 3, 4, 5, so they fill three
    // rows of three.
    out.writeShort(3);
    out.writeShort(3);
    for (int i = 0; i < 9; i++) out.writeShort(i);
    out.writeShort(40);
    // 65000 does not fit a signed short, yet rank reads back as 65000, so this field is read as
    // unsigned.
    out.writeShort(65000);
    out.writeUTF("C");
    out.writeShort(12);
    out.writeUTF("D");
    // 13 to 16; the last is read back as spriteHeight 16.
    for (int i = 13; i < 17; i++) out.writeShort(i);
    // A count of 2 followed by 17 and 18; extraValues[1] comes back as 18.
    out.writeShort(2);
    out.writeShort(17);
    out.writeShort(18);
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    Hero hero = new Hero();
    hero.load(in);
    // Nothing left over means load read exactly as many bytes as were written.
    assertEquals(0, in.available());
    // Same order Game.place uses, turning the loaded values into current stats.
    hero.copyBaseStats();
    hero.refreshStats();
    return hero;
  }

  @Test
  public void loadReadsInStreamOrderAndStatsFollowIt() throws Exception {
    Hero hero = hero(10);
    assertEquals("A", hero.name);
    assertEquals(1, hero.typeId);
    assertEquals(20, hero.curAtkMin);
    assertEquals(30, hero.curAtkMax);
    assertEquals(40, hero.curDef);
    assertEquals(50, hero.evadeRate);
    assertEquals(60, hero.critRate);
    assertEquals(70, hero.hp);
    assertEquals(70, hero.maxHp);
    assertEquals(18, hero.hitRate);
    assertEquals(19, hero.defPct);
    assertEquals(20, hero.defDivisor);
    assertArrayEquals(new int[] { 3, 4, 5 }, hero.statusTable[1]);
    assertEquals(40, hero.bonusRate);
    assertEquals(65000, hero.rank);
    assertEquals("C", hero.skillName);
    assertEquals(12, hero.element);
    assertEquals("D", hero.iconName);
    assertEquals(16, hero.spriteHeight);
    assertEquals(18, hero.extraValues[1]);
  }

  @Test
  public void attackHitsMissesEvadesAndCrits() throws Exception {
    Hero attacker = hero(10);
    Hero target = hero(10);
    target.evadeRate = 0;
    attacker.critRate = 0;
    // A certain hit and no crit, so damage must fall inside the attack range 20 to 30.
    attacker.snapHitRate = 1000;
    attacker.rollAttack();
    int damage = attacker.damage;
    assertTrue((damage >= 20) && (damage <= 30));
    target.attackTarget(attacker);
    assertEquals(8, target.actionType);
    // The 21% cut matches defence percent 19 plus defence 40 over divisor 20, the same shape as 5
    // + 40 / 2 = 25 in the next test.
    assertEquals(-(damage * (100 - 21) / 100), target.actionValue);
    assertFalse(target.isCritical);

    attacker.critRate = 10000;
    attacker.rollAttack();
    // A certain crit lifts damage to at least 50, above the normal 20 to 30.
    assertTrue(attacker.damage >= 50);
    target.attackTarget(attacker);
    assertTrue(target.isCritical);

    target.evadeRate = 10000;
    // Certain evasion changes the action type even though the attack would hit.
    target.attackTarget(attacker);
    assertEquals(2, target.actionType);

    // A negative hit rate forces a miss, and actionValue 0 shows no damage is dealt.
    attacker.snapHitRate = -1000;
    target.attackTarget(attacker);
    assertEquals(1, target.actionType);
    assertEquals(0, target.actionValue);
  }

  @Test
  public void resistAndDefenceScaleDamageToAtLeastOne() throws Exception {
    Hero attacker = hero(10);
    Hero target = hero(10);
    target.evadeRate = 0;
    attacker.snapHitRate = 1000;
    attacker.damage = 40;
    attacker.resistSlot = 2;
    // The attacker's resistSlot 2 finds 20 in the target's resist table, cutting 40 to 32; then 5
    // + 40 / 2 = 25% defence leaves 32 * 75% = 24.
    target.resistTable[2] = 20;
    target.snapDefPct = 5;
    target.defDivisor = 2;
    target.curDef = 40;
    target.attackTarget(attacker);
    //40 * 80% * (100 - 25)%
    assertEquals(-24, target.actionValue);
    // One point would round down to 0 after the cuts, yet -1 is expected, so a hit always deals at
    // least one.
    attacker.damage = 1;
    target.attackTarget(attacker);
    assertEquals(-1, target.actionValue);
  }

  @Test
  public void statusLandsByChanceAndExpires() throws Exception {
    Hero attacker = hero(10);
    Hero target = hero(10);
    target.evadeRate = 0;
    attacker.snapHitRate = 1000;
    // In row 1 the attacker's column 1 acts as the chance and column 2 as the turn count, while
    // the target's column 0 of the same row blocks the status as long as it is 100.
    attacker.statusTable[0][1] = 0;
    attacker.statusTable[1][1] = 100;
    attacker.statusTable[1][2] = 2;
    target.statusTable[1][0] = 100;
    attacker.rollAttack();
    target.attackTarget(attacker);
    assertFalse(target.isSilenced);

    target.statusTable[1][0] = 0;
    target.attackTarget(attacker);
    assertTrue(target.isSilenced);
    assertEquals(2, target.statusTurns);
    // The status survives two updates and clears on the third, which also resets statusIndex to
    // -1.
    target.updateTimers();
    target.updateTimers();
    assertTrue(target.isSilenced);
    target.updateTimers();
    assertFalse(target.isSilenced);
    assertEquals(-1, target.statusIndex);
  }

  @Test
  public void skillDamageFormula() throws Exception {
    Hero caster = hero(10);
    Hero target = hero(10);
    Skill skill = (Skill)Data.skills.elementAt(0);
    caster.critRate = 0;
    caster.curAtkMin = 40;
    caster.curAtkMax = 40;
    // Attack fixed at 40 with no crit gives 40 * 150% + 5 = 65, and the skill's statusType 1 is
    // stored as statusSlot 0.
    caster.setActionFromSkill(skill);
    //(40 * 150% + 5), freeze
    assertEquals(65, caster.damage);
    assertEquals(0, caster.statusSlot);
    target.applySkill(caster, skill);
    assertEquals(-(65 * (100 - 21) / 100), target.actionValue);
    assertEquals(20, target.curDef);

    caster.setActionFromSkill((Skill)Data.skills.elementAt(1));
    // Skill 1 takes max HP 70 as its base at 20%, giving 14.
    assertEquals(70 * 20 / 100, caster.damage);
  }

  @Test
  public void buffsLastTheirTurns() throws Exception {
    Hero caster = hero(10);
    Hero target = hero(10);
    Skill defence = (Skill)Data.skills.elementAt(4);
    caster.setActionFromSkill(defence);
    target.applySkill(caster, defence);
    assertEquals(32, target.actionType);
    assertEquals(40 * 150 / 100 + 5, target.curDef);
    Skill attack = (Skill)Data.skills.elementAt(5);
    caster.setActionFromSkill(attack);
    target.applySkill(caster, attack);
    assertEquals(64, target.actionType);
    assertEquals(30 * 150 / 100 + 5, target.curAtkMax);
    // actionValue reports the gain, 50 - 30 = 20, not the new value.
    assertEquals(30 * 150 / 100 + 5 - 30, target.actionValue);
    // Both buffs last 2 turns: after one update defence is still 65, and after the second both
    // stats are back to base.
    target.updateTimers();
    assertEquals(65, target.curDef);
    target.updateTimers();
    assertEquals(40, target.curDef);
    assertEquals(30, target.curAtkMax);
  }

  @Test
  public void captureAnswersCapturedRefusedOrFailed() {
    Monster monster = new Monster();
    // A new Monster has bonusRate 0 and refuses with 1, and a Hero refuses whatever its rate.
    assertEquals(1, monster.calcCapture(monster));
    assertEquals(1, new Hero().calcCapture(monster));
    monster.bonusRate = 100;
    assertEquals(0, monster.calcCapture(monster));
    monster.bonusRate = 1;
    boolean failed = false;
    // With a 1% rate the test fails only if all 50 draws succeed, a chance of 1 in 100^50.
    for (int i = 0; i < 50; i++) failed |= monster.calcCapture(monster) == 2;
    assertTrue(failed);
  }

  @Test
  public void healItemGivesTheRealGainAndEnergy() throws Exception {
    Hero hero = hero(10);
    Skill item = (Skill)Data.items.elementAt(1);
    hero.energy = 50;
    hero.hp = 60;
    // Energy becomes 50 + 10 + 50 * 20 / 100 = 70, while HP 60 can only rise to its max of 70, so
    // both the reported gain and itemTotal are 10, not 20.
    hero.chooseAction(item);
    hero.applyItem(hero, item);
    //energy 10 + 50 * 20%, hp capped at 70
    assertEquals(70, hero.energy);
    assertEquals(10, hero.actionValue);
    assertEquals(10, Battle.itemTotal);
  }

  @Test
  public void cureClearsOnlyItsStatus() throws Exception {
    Hero hero = hero(10);
    hero.statusIndex = 0;
    hero.isStunned = true;
    Skill burn = (Skill)Data.items.elementAt(4);
    // The burn cure leaves freeze in place; only the freeze cure clears isStunned and resets
    // statusIndex.
    hero.chooseAction(burn);
    hero.applyItem(hero, burn);
    assertTrue(hero.isStunned);
    Skill freeze = (Skill)Data.items.elementAt(3);
    hero.chooseAction(freeze);
    hero.applyItem(hero, freeze);
    assertFalse(hero.isStunned);
    assertEquals(-1, hero.statusIndex);
  }

  @Test
  public void escapeEndsTheBattle() throws Exception {
    // Constructing a Battle sets Battle.instance, so the escape item can end it with endState 2
    // even though no battle thread runs.
    Battle battle = new Battle(new Formation());
    Hero hero = hero(10);
    Skill item = (Skill)Data.items.lastElement();
    hero.chooseAction(item);
    hero.applyItem(hero, item);
    assertTrue(battle.battleOver);
    assertEquals(2, battle.endState);
  }
}
