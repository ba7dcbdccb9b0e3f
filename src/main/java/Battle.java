/*
 * Runs one fight on its own thread, turn by turn. run walks the roles from Formation.all, heroes
 * first, and lets each valid role act. Hero turns block in Screen.choose until the player picks a
 * command, and other roles attack without input. After every role has had its chance, timers are
 * updated and act flags cleared on all roles. Each action follows the same order: begin resets the
 * per-action totals and frame counter, the action sets up results, and end plays the frames and
 * sends the actor home. The static instance is what Screen and Formation read for the frame and
 * formation.
 */
import java.util.Vector;

//战斗, 在自己的线程中按回合进行
public class Battle implements Runnable {
  public static final String ATTACK = "C\u00f4ng k\u00edch";
  public static final String SKILL = "K\u1ef9 n\u0103ng";
  public static final String ITEM = "V\u1eadt ph\u1ea9m";
  public static final String endTexts[] = { "Chi\u1ebfn th\u1eafng", "Th\u1ea5t b\u1ea1i", "Ch\u1ea1y tr\u1ed1n th\u00e0nh c\u00f4ng" };
  public static final int FRAME_TIME = 100; //每帧毫秒
  public static final int TEXT_DELAY = 2; //数字在行动开始后几帧出现
  /**
   * Set by the constructor; Screen.paint, Screen.drawNumber and Formation.members all read it, and
   * a newer Battle replaces it.
   */
  public static Battle instance = null;
  public static int itemTotal = 0; //本次行动道具治疗总量
  public static int skillTotal = 0; //本次行动技能总量
  public boolean escaping = false;
  public boolean battleOver = false;
  public int endState = -1; //0 胜利, 1 失败, 2 逃跑
  public int effectMode = 0; //0 显示光效
  public int attackStatus = -1; //攻击者得到的状态, -1 无
  /**
   * begin sets this to 0 and step raises it by one per frame, so Screen.drawNumber can hold
   * numbers back until frame TEXT_DELAY.
   */
  public int frame = 0; //当前行动的帧数
  public Formation formation = null;
  public Screen screen = null;

  public Battle(Formation formation) {
    this.formation = formation;
    instance = this;
  }

  //推进若干帧, 每帧重画
  public void step(int frames) {
    // Each frame waits for its repaint before sleeping, so one call takes about frames * 100 ms;
    // the step(8) in end is roughly 0.8 seconds.
    for (int i = 0; i < frames; i++) {
      frame++;
      screen.repaint();
      screen.serviceRepaints();
      try {
        Thread.sleep(FRAME_TIME);
      }
      catch (InterruptedException ex) {
      }
    }
  }

  public void run() {
    // endState is checked after every single action, so a battle can stop mid-turn and the
    // remaining roles lose their action.
    while (!battleOver) {
      // all builds a fresh list each turn without filtering, so fallen or captured roles stay in
      // it and are skipped by isValidTarget below.
      Vector roles = formation.all();
      for (int i = 0; (i < roles.size()) && (!battleOver); i++) {
        Role role = (Role)roles.elementAt(i);
        if (!role.isValidTarget(this)) continue;
        //冰冻时不能行动
        role.canAct = !role.isStunned;
        if (!role.canAct) {
          Screen.log(role.name + "\u0110\u00f3ng B\u0103ng");
        }
        else if (role instanceof Hero) {
          heroTurn((Hero)role);
        }
        else {
          attack(role, role.pickTargets(this, 1, true, formation, true));
        }
        role.acted = true;
        // Monsters are checked last, so if both sides empty in the same action the result is 0, a
        // win.
        if (formation.members(true).size() == 0) endState = 1;
        if (formation.members(false).size() == 0) endState = 0;
        battleOver |= endState >= 0;
      }
      for (int i = 0; i < roles.size(); i++) {
        ((Role)roles.elementAt(i)).updateTimers();
        ((Role)roles.elementAt(i)).clearAct();
      }
    }
    // endState is 0, 1 or 2 here; 2 comes from the escape item, which ends the battle while both
    // sides still stand.
    Screen.showMessage(endTexts[endState]);
    // One more frame so the final message is painted before the thread ends.
    step(1);
  }

  private void heroTurn(Hero hero) {
    Screen.showMessage(hero.name);
    Vector commands = new Vector();
    commands.addElement(ATTACK);
    //灼烧时不能用技能
    if (!hero.isSilenced) commands.addElement(SKILL);
    commands.addElement(ITEM);
    // Blocks this thread until FIRE is pressed; the answer is compared by identity, which holds
    // because the same constant strings were put in the list.
    Object command = Screen.choose(commands);
    if (command == ATTACK) {
      //混乱时随机选目标
      attack(hero, hero.pickTargets(this, 1, hero.isBlinded, formation, false));
    }
    else if (command == SKILL) {
      useSkill(hero, (Skill)Screen.choose(Data.skills));
    }
    else {
      useItem(hero, (Skill)Screen.choose(Data.items));
    }
  }

  /**
   * The attack is rolled once on the actor, then each target resolves that roll against itself and
   * shows its number from frame TEXT_DELAY.
   */
  private void attack(Role actor, Role targets[]) {
    actor.approachTargets(targets);
    begin();
    actor.attack();
    actor.rollAttack();
    for (int i = 0; i < targets.length; i++) {
      targets[i].attackTarget(actor);
      targets[i].applyAction(TEXT_DELAY);
    }
    end(actor, targets);
  }

  //攻击和收服技能对怪物, 辅助技能对英雄
  private void useSkill(Hero hero, Skill skill) {
    Role targets[] = hero.pickTargets(this, 1, true, formation, (skill.type == 1) && (!skill.capture));
    begin();
    Screen.showMessage(hero.name + " " + skill.name);
    hero.setActionFromSkill(skill);
    for (int i = 0; i < targets.length; i++) {
      targets[i].applySkill(hero, skill);
      targets[i].applyAction(TEXT_DELAY);
      // Capture is tried only after the skill's effect is applied; a captured monster drops out of
      // members(false).
      targets[i].tryCapture();
    }
    end(hero, targets);
  }

  //逃跑道具用在自己身上, 复活道具可选倒下的英雄
  private void useItem(Hero hero, Skill item) {
    // Defaults to the user, so an escape item needs no target choice.
    Role targets[] = { hero };
    if (!item.escape) {
      // formation.heroes is the raw list including fallen heroes, while members(true) keeps only
      // valid targets.
      targets = Screen.selectTargets(this, hero, item.revive ? formation.heroes : formation.members(true), 1);
    }
    begin();
    hero.chooseAction(item);
    targets[0].applyItem(hero, item);
    targets[0].applyAction(TEXT_DELAY);
    end(hero, targets);
  }

  /**
   * Called after any target choice, so the frame count starts at 0 when the action's frames begin.
   */
  private void begin() {
    itemTotal = 0;
    skillTotal = 0;
    frame = 0;
  }

  //显示结果, 然后回到原位
  private void end(Role actor, Role targets[]) {
    // Eight frames leave numbers that appear at frame TEXT_DELAY visible for six frames before
    // they are stopped.
    step(8);
    for (int i = 0; i < targets.length; i++) {
      targets[i].stopText();
      targets[i].resetIfDead();
    }
    // posX and posY hold the home position that approachTargets moved the sprite away from.
    actor.sprite.x = actor.posX;
    actor.sprite.y = actor.posY;
    step(1);
  }
}
