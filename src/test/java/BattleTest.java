/*
 * Runs the real game in a headless MicroEmulator and plays it through static hooks. waitFor polls
 * Screen.options until an option is offered, pick moves the cursor down to it and presses FIRE,
 * and press feeds key codes to Screen.keyPressed. All tests share one battle and run in name
 * order, so each depends on the state the previous one left: an attack, then a capture, then a
 * heal.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

//在无窗口的 MicroEmulator 中启动游戏, 像玩家一样按键
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleTest {
  static Formation formation;

  @BeforeClass
  public static void start() throws Exception {
    System.setProperty("java.awt.headless", "true");
    // Starting the MIDlet runs Game.startApp, which loads roles.dat and starts the battle thread;
    // once ATTACK is offered, the first hero's menu is up.
    org.microemu.app.Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "Game" });
    waitFor(Battle.ATTACK);
    formation = Battle.instance.formation;
  }

  //等到选项出现
  static void waitFor(Object option) throws Exception {
    for (int i = 0; (Screen.options == null) || (Screen.options.indexOf(option) < 0); i++) {
      // 400 polls of 50 ms give up after about 20 seconds.
      assertTrue(i < 400);
      Thread.sleep(50);
    }
  }

  //移动光标到选项, 按 FIRE
  static void pick(Object option) throws Exception {
    waitFor(option);
    while (Screen.options.elementAt(Screen.cursor) != option) press(Canvas.DOWN);
    press(Canvas.FIRE);
  }

  static void press(int action) {
    Screen.instance.keyPressed(Screen.instance.getKeyCode(action));
  }

  static Role role(boolean hero, int index) {
    return (Role)(hero ? formation.heroes : formation.monsters).elementAt(index);
  }

  @Test
  public void aStartFindsTheDataFileRoles() {
    assertEquals(2, formation.heroes.size());
    assertEquals(3, formation.monsters.size());
    assertEquals("L\u00fd Phong", role(true, 0).name);
    assertEquals("Qu\u1ef7 \u0110\u00e1", role(false, 2).name);
    assertEquals(110, role(false, 2).hp);
    assertEquals(2, ((Monster)role(false, 2)).catalogId);
    assertTrue(role(false, 0).bonusRate > 0);
  }

  @Test
  public void bApproachWalksUpFromBothSides() {
    Role hero = role(true, 1);
    Role monster = role(false, 2);
    hero.approachTargets(new Role[] { monster });
    // Expected values are built from the monster's column x 146 and its row-2 y 160 (52 + 2 * 54).
    assertEquals(146 + 10 - 19, hero.sprite.x);
    assertEquals(160 + 1, hero.sprite.y);
    monster.approachTargets(new Role[] { role(true, 0) });
    assertEquals(30 + 10 + 19, monster.sprite.x);
    assertEquals(52 + 1, monster.sprite.y);
    // Puts both sprites home so later tests start from their usual positions.
    hero.sprite.x = hero.posX;
    hero.sprite.y = hero.posY;
    monster.sprite.x = monster.posX;
    monster.sprite.y = monster.posY;
  }

  @Test
  public void cAttackHitsThePickedMonster() throws Exception {
    Role hero = role(true, 0);
    Role target = role(false, 1);
    // A huge hit rate and zero evasion make the hit certain, so HP must fall from 70 by exactly
    // the negative actionValue while the other monsters stay untouched.
    hero.snapHitRate = 1000;
    target.evadeRate = 0;
    pick(Battle.ATTACK);
    pick(target);
    waitFor(Battle.ATTACK);
    assertEquals(8, target.actionType);
    assertTrue(target.actionValue < 0);
    assertEquals(70 + target.actionValue, target.hp);
    assertEquals(60, role(false, 0).hp);
    assertEquals(110, role(false, 2).hp);
  }

  @Test
  public void dCaptureSkillTakesAMonsterOutOfTheFight() throws Exception {
    // Capture is made certain, but the test does not choose which monster is taken, so each
    // catalog count is checked against whether that monster is still visible.
    for (int i = 0; i < 3; i++) role(false, i).bonusRate = 100;
    pick(Battle.SKILL);
    pick(Data.skills.lastElement());
    waitFor(Battle.ATTACK);
    assertEquals(2, formation.members(false).size());
    for (int i = 0; i < 3; i++) {
      assertEquals(role(false, i).visible ? 0 : 1, Data.collection.counts[i]);
    }
  }

  @Test
  public void eItemHealsThePickedHero() throws Exception {
    Role hero = role(true, 1);
    hero.hp = 10;
    pick(Battle.ITEM);
    pick(Data.items.firstElement());
    pick(hero);
    // Waits for the battle thread to apply the heal.
    for (int i = 0; hero.hp == 10; i++) {
      assertTrue(i < 400);
      Thread.sleep(50);
    }
    //10 + 100 * 20% + 30
    assertEquals(60, hero.hp);
    // Heroes are still standing, so the battle must go on.
    assertFalse(Battle.instance.battleOver);
  }
}
