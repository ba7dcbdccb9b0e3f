/*
 * Role holds one combat unit's loaded definition, a snapshot of its stats and its live battle
 * state, and works out the results of attacks, skills and items aimed at it. load reads the base
 * stats from a stream, copyBaseStats copies them into the snapshot fields, and refreshStats copies
 * the snapshot into the current fields and refills hp. The acting role first prepares its output
 * with rollAttack, setActionFromSkill or chooseAction, which fill damage, actionKind, statusSlot
 * and isDoubleHit. The target's attackTarget, applySkill or applyItem then turns that into its own
 * actionType and actionValue, and applyAction displays the result and changes hp. Subclasses
 * supply energy, capture, targeting, rendering and animation through the abstract methods.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

//角色
public abstract class Role {
  public boolean active = false;
  public String name = ""; //名称
  public String description = ""; //描述
  public int typeId = -1; //类型ID
  public int baseAtkMin = 0; //基本攻击力下限
  public int baseAtkMax = 0; //基本攻击力上限
  public int baseDef = 0;
  /**
   * Once copied to evadeRate, this is compared with Util.random(0, 9999), so it counts in
   * hundredths of a percent, e.g. 500 is about 5%.
   */
  public int baseEvadeRate = 0;
  /**
   * Compared against Util.random(0, 9999) in the same way as evasion, so it is also in hundredths
   * of a percent.
   */
  public int baseCritRate = 0;
  public int baseMaxHp = 0; //基本体力值
  public int baseHitRate = 0;
  public int baseDefPct = 0;
  /**
   * When positive, each hit adds curDef / divisor to defPct. When zero or less, defPct keeps its
   * previous value.
   */
  public int baseDefDivisor = 0;
  /**
   * Each row is one status, and the row index matches setStatus (0 stunned, 1 silenced, 2
   * blinded). Column 0 is read as the target's resistance, column 1 as the attacker's inflict
   * chance and column 2 as the turn count. load replaces the array with one of the size read from
   * the stream.
   */
  public short baseStatusTable[][] = new short[3][3];
  public short extraValues[] = new short[0];
  public int speed = 0; //当前速度
  public int maxCharge = 15;
  public int rank = 0;
  public int reserve = 0;
  public boolean acted = false; //是否已行动
  public boolean canAct = true; //是否可行动
  public boolean visible = true;
  public int pendingEffect = 0;
  public int pendingTurns = 0;
  public int pendingRound = 0;
  public int statusTable[][] = new int[3][3]; //技能命中判定率
  public int curAtkMin = 0; //攻击
  public int curAtkMax = 0;
  public int curDef = 0; //防御
  public int evadeRate = 0;
  public int critRate = 0;
  public int hp = 0; //动态生命
  public int hitRate = 0;
  public int defPct = 0; //防御百分比
  public int defDivisor = 0;
  /**
   * Snapshot stats are filled from the base fields by copyBaseStats. refreshStats resets the
   * current stats to them, and updateTimers restores attack and defense to them when buffs run
   * out.
   */
  public int snapAtkMin = 0;
  public int snapAtkMax = 0;
  public int snapDef = 0;
  public int snapEvadeRate = 0;
  public int snapCritRate = 0;
  /**
   * Also the upper bound in every heal clamp.
   */
  public int maxHp = 0;
  public int snapHitRate = 0;
  public int snapDefPct = 0;
  public int snapDefDivisor = 0;
  public int snapStatusTable[][] = new int[3][3];
  public int bonusRate = 0;
  /**
   * -1 means no status. Values 0 to 2 pick a statusTable row and a flag in setStatus.
   */
  public int statusIndex = -1; //状态目标索引
  /**
   * updateTimers counts this down, and the status is cleared once it goes below zero.
   */
  public int statusTurns = 0;
  public String skillName = "";
  public short posX = 20;
  public short posY = 20;
  public boolean hasAura = false; //是否有光环
  public String iconName = "";
  public int defLevel = 0;
  public int atkLevel = 0;
  public int defBuffTurns = 0;
  public int atkBuffTurns = 0;
  public boolean isDead = false;
  public boolean isHidden = false; //是否隐藏
  public int element = -1;
  public Sprite sprite = null; //精灵
  public int spriteWidth = 20; //精灵宽度
  public int spriteHeight = 40; //精灵高度
  public int cooldown = 0;
  public boolean isStunned = false;
  public boolean isSilenced = false;
  public boolean isBlinded = false;
  public int pendingSkill = -1;
  public Skill attackSkill = null;
  public Skill lastSkill = null;

  public Sprite effectSprite = null; //光效
  public Sprite auraSprite = null; //光环
  public boolean isMounted = false;
  /**
   * Result codes set on the target: 1 miss, 2 evaded, 8 hp change, 16 energy, 32 defense buff, 64
   * attack buff, 128 capture, 256 escape, 512 status cure. applyAction and tryCapture branch on
   * this.
   */
  public int actionType = 0;
  /**
   * For capture (type 128) this holds a result code from calcCapture instead, which tryCapture
   * reads.
   */
  public int actionValue = 0; //正负代表加血或受伤
  public boolean isCritical = false;
  public static int defaultCharge = 15;
  public static int defaultCooldown = 5;
  public static int defaultMaxHp = 50;
  public static int defaultLevelCap = 20;
  /**
   * Outgoing damage of the acting role. attackTarget multiplies the attacker's value in place,
   * while applySkill writes the scaled value into the target's own field.
   */
  public int damage = 0;
  /**
   * The acting role's intent, using the same codes as actionType. The target copies it into its
   * actionType in applyItem and applySkill.
   */
  public int actionKind = 0;
  /**
   * statusTable row this action tries to inflict; -1 means none.
   */
  public int statusSlot = -1;
  public boolean isDoubleHit = false;
  public int resistSlot = 0;
  public int counterValue = 0;
  /**
   * Percent reduction for each resist slot. 100 cancels all damage before defense is applied, but
   * the minimum-1 rule still applies.
   */
  public int resistTable[] = new int[6];
  public boolean isShowingText = false; //是否在显示状态文字
  public short textGlyphs[] = missGlyphs; //状态文字字形数据
  public int textDelay = 0; //文字显示延迟
  /**
   * Indexed by animFrame clamped to 7, so the text stays at -10 once the table runs out.
   */
  public static final int bobOffsets[] = { 0, -10, -15, -10, -8, -10, -11, -10 }; //文字上下摆动偏移表
  public int animFrame = 0;

  public String toString() {
    return name;
  }

  /**
   * Copies definition and snapshot stats only. Combat state such as hp and statuses is left as it
   * is. baseStatusTable and snapStatusTable are copied into this role's existing arrays, so the source needs at
   * least as many rows and columns.
   */
  public void copyFrom(Role from) {
    name = from.name;
    description = from.description;
    typeId = from.typeId;
    baseAtkMin = from.baseAtkMin;
    baseAtkMax = from.baseAtkMax;
    baseDef = from.baseDef;
    baseEvadeRate = from.baseEvadeRate;
    baseCritRate = from.baseCritRate;
    baseMaxHp = from.baseMaxHp;
    baseHitRate = from.baseHitRate;
    baseDefPct = from.baseDefPct;
    baseDefDivisor = from.baseDefDivisor;
    for (int i = 0; i < baseStatusTable.length; i++) {
      for (int j = 0; j < baseStatusTable[i].length; j++) {
        baseStatusTable[i][j] = from.baseStatusTable[i][j];
      }
    }

    speed = from.speed;
    rank = from.rank;
    snapAtkMin = from.snapAtkMin;
    snapAtkMax = from.snapAtkMax;
    snapDef = from.snapDef;
    snapEvadeRate = from.snapEvadeRate;
    snapCritRate = from.snapCritRate;
    maxHp = from.maxHp;
    snapHitRate = from.snapHitRate;
    snapDefPct = from.snapDefPct;
    snapDefDivisor = from.snapDefDivisor;
    for (int i = 0; i < snapStatusTable.length; i++) {
      for (int j = 0; j < snapStatusTable[i].length; j++) {
        snapStatusTable[i][j] = from.snapStatusTable[i][j];
      }
    }

    skillName = from.skillName;
    iconName = from.iconName;
    defLevel = from.defLevel;
    atkLevel = from.atkLevel;
    spriteWidth = from.spriteWidth;
    spriteHeight = from.spriteHeight;
    // extraValues gets a new array of the source's length, so unlike the status tables the two
    // lengths do not need to match.
    extraValues = new short[from.extraValues.length];
    Util.copyArray(from.extraValues, 0, extraValues, 0, extraValues.length);
    if (from.sprite != null) {
      sprite = from.sprite.copy(from.sprite);
    }
    else {
      sprite = from.sprite;
    }
  }

  /**
   * Copies the snapshot stats into the current ones. hp is refilled to maxHp.
   */
  public void refreshStats() {
    curAtkMin = snapAtkMin;
    curAtkMax = snapAtkMax;
    curDef = snapDef;
    evadeRate = snapEvadeRate;
    critRate = snapCritRate;
    hp = maxHp;
    hitRate = snapHitRate;
    defPct = snapDefPct;
    defDivisor = snapDefDivisor;
    // Each statusTable row becomes the same array as the matching snapStatusTable row, so later writes to
    // snapStatusTable show through here.
    for (int i = 0; i < statusTable.length; i++) {
      statusTable[i] = snapStatusTable[i];
    }
  }

  //攻击目标
  public void attackTarget(Role actor) {
    actionValue = 0;
    // The argument's damage, status slot and statusTable drive the roll and the results land on
    // this role. Hit chance is a percent, e.g. 90 + (30 - 15) / 3 = 95.
    actor.hitRate = actor.snapHitRate + (actor.speed - this.speed) / 3;
    // hitRate is in percent against a roll of 0 to 99, so the speed difference shifts the hit
    // chance one point per 3 speed.
    if (Util.random(0, 99) < actor.hitRate) { //命中目标
      // Evasion is only checked after a hit succeeds, and it uses the 0 to 9999 scale.
      if (Util.random(0, 9999) < this.evadeRate) { //闪避
        this.actionType = 2;
      }
      else {
        this.actionType = 8;
        // defPct is rebuilt from the snapshot on each hit, so repeated hits do not stack it.
        // Example: snapDefPct 10, curDef 60, divisor 4 gives 25.
        if (this.defDivisor > 0) {
          this.defPct = this.snapDefPct + this.curDef / this.defDivisor;
        }

        // actor.damage is scaled in place, so after this call it no longer holds the rolled
        // value. Example: 40 damage, 20 resist, 25 defPct gives 40 * 80 = 3200, then 3200 * 75 /
        // 10000 = 24.
        int resist = this.resistTable[actor.resistSlot]; //属性相克
        actor.damage *= 100 - resist;
        this.actionValue = actor.damage * (100 - this.defPct);
        this.actionValue /= 10000;
        //最小值为1
        if (this.actionValue <= 0) {
          this.actionValue = 1;
        }

        // The value is negated so that applyAction's hp += actionValue subtracts damage.
        this.actionValue *= -1;
        this.isCritical = actor.isDoubleHit;
        if (actor.statusSlot != -1) {
          // Example: the attacker's column 1 is 60 and the target's column 0 is 20, giving a 40%
          // chance. A zero or negative chance can never inflict the status.
          int chance = actor.statusTable[actor.statusSlot][1] - this.statusTable[actor.statusSlot][0];
          //产生状态
          if (Util.random(0, 99) < chance) {
            this.statusIndex = actor.statusSlot;
            this.statusTurns = actor.statusTable[actor.statusSlot][2];
          }
          // Runs even when the roll fails, reapplying the current statusIndex; -1 clears all three
          // flags.
          setStatus(this.statusIndex);
        }
      }
    }
    else { //未命中目标
      this.actionType = 1;
    }
  }

  //使用道具
  public void applyItem(Role actor, Skill item) {
    // Which branch runs is decided by the using role's actionKind, as set by chooseAction; this
    // role is the one receiving the item.
    actionType = actor.actionKind;
    // Revival happens before the switch, so any item with revive makes the role visible whatever
    // its kind.
    if (item.revive) visible = true;
    switch (actionType) {
      case 8:
        // Hero energy grows by whatever actionValue holds after onItemUse. The hp line below then
        // overwrites actionValue with the heal amount.
        if ((this instanceof Hero) && ((item.energyValue != 0) || (item.energyRate != 0))) {
          onItemUse(item);
          ((Hero)this).energy += actionValue;
        }
        // Percent heal is clamped first and flat heal second. Example: hp 30, maxHp 100, 20% and
        // 60 flat give 30 + 20 = 50, then 110 clamped to 100, so actionValue = 70.
        actionValue = Util.clamp(Util.clamp(hp + maxHp * item.healPercent / 100, 0, maxHp) + item.healAmount, 0, maxHp) - hp;
        // itemTotal keeps growing across uses, so the log shows a running total rather than this
        // single heal.
        Battle.itemTotal += actionValue;
        Screen.log("S\u1eed d\u1ee5ng" + item.name + "Tr\u1ecb li\u1ec7u" + Battle.itemTotal + "\u0110i\u1ec3m th\u01b0\u01a1ng t\u1ed5n");
        break;
      case 16:
        onItemUse(item);
        break;
      case 256:
        Battle.instance.escaping = true;
        Battle.instance.battleOver = true;
        Battle.instance.endState = 2;
        Screen.log(name + "Chu\u1ea9n b\u1ecb ch\u1ea1y tr\u1ed1n");
        break;
      case 512:
        // Indices follow statusIndex, so a cure only takes effect if the item covers the role's
        // current status.
        boolean block[] = new boolean[3];
        block[0] = item.curesFreeze;
        block[1] = item.curesBurn;
        block[2] = item.curesChaos;

        if ((statusIndex != -1) && (block[statusIndex])) {
          if (statusIndex == 0) {
            Screen.log("D\u1eddi tr\u1eeb" + name + "\u0110\u00f3ng B\u0103ng");
          } else if (statusIndex == 1) {
            Screen.log("D\u1eddi tr\u1eeb" + name + "H\u1ecfa Thi\u00eau");
          } else {
            Screen.log("D\u1eddi tr\u1eeb" + name + "H\u1ed7n Lo\u1ea1n");
          }

          statusIndex = -1;
          // Uses the same cleared state as resetIfDead: -1 index, -1 turns and all flags false.
          statusTurns = -1;
          isStunned = false;
          isSilenced = false;
          isBlinded = false;
        }
    }
  }

  /**
   * Empty hook that subclasses may override. applyItem calls it for energy items before reading
   * actionValue.
   */
  public void onItemUse(Skill item) {
  }

  //施放技能
  public void applySkill(Role actor, Skill skill) {
    actionValue = 0;
    switch (skill.type) {
      // Unlike attackTarget, there is no hit or evade roll here, and actor.damage is left
      // unchanged.
      case 0: //攻击技能
        if (defDivisor > 0) {
          defPct = snapDefPct + curDef / defDivisor;
        }

        int resist = resistTable[skill.resistSlot];
        // Example: actor.damage 50, resist 0, defPct 20 gives 50 * 100 = 5000, then 5000 * 80 /
        // 10000 = 40, stored as -40.
        damage = actor.damage * (100 - resist);
        actionValue = damage * (100 - defPct);
        actionValue /= 10000;

        if (actionValue <= 0) {
          actionValue = 1;
        }

        actionValue *= -1;
        Battle.skillTotal += Math.abs(actionValue);
        Screen.log(actor.name + "\u0110\u00e3 t\u1ea1o th\u00e0nh" + Battle.skillTotal + "\u0110i\u1ec3m th\u01b0\u01a1ng t\u1ed5n");

        actor.hitRate = 100;
        actionType = actor.actionKind;
        isCritical = actor.isDoubleHit;
        if (actor.statusSlot != -1) {
          // Only the target's resistance (column 0) counts here; the turn count comes from the
          // skill rather than the table.
          int chance = 100 - this.statusTable[actor.statusSlot][0];
          if (Util.random(0, 99) < chance) {
            this.statusIndex = actor.statusSlot;
            this.statusTurns = skill.statusTurns;
          }
          setStatus(this.statusIndex);
        }

        // This boost lasts until the next updateTimers call, because defBuffTurns 1 drops to 0
        // there and curDef returns to snapDef.
        if (skill.defenseBoost != 0) {
          this.curDef = this.snapDef * (100 + skill.defenseBoost) / 100;
          this.defBuffTurns = 1;
        }
        break;
      case 1: //辅助技能
        actionType = actor.actionKind;
        if (skill.revive) visible = true;
        switch (actionType) {
          case 8: //加血
            // Example: maxHp 200, 10% and 5 flat give 25, then it is clamped to the missing hp, so
            // a full-hp target gains 0.
            actionValue = this.maxHp * skill.restorePercent / 100 + skill.restoreAmount;
            actionValue = Util.clamp(actionValue, 0, this.maxHp - this.hp);
            Battle.skillTotal += actionValue;
            Screen.log(actor.name + "Tr\u1ecb li\u1ec7u" + Battle.skillTotal + "\u0110i\u1ec3m th\u01b0\u01a1ng t\u1ed5n");
            break;
          case 16:
            actionValue = calcSkillEnergy(skill);
            break;
          case 32:
            int prev = curDef;
            // Buffs are computed from the snapshot rather than curDef, so a second buff replaces
            // the first instead of stacking. Example: snapDef 40, 25% and 2 give 52, and
            // actionValue is 52 minus the old curDef.
            curDef = snapDef * (100 + skill.buffPercent) / 100 + skill.buffAmount;
            defBuffTurns = skill.buffTurns;
            actionValue = curDef - prev;
            break;
          case 64:
            prev = curAtkMax;
            // Only the change in the maximum is reported in actionValue, although both bounds are
            // raised.
            curAtkMin = snapAtkMin * (100 + skill.buffPercent) / 100 + skill.buffAmount;
            curAtkMax = snapAtkMax * (100 + skill.buffPercent) / 100 + skill.buffAmount;
            atkBuffTurns = skill.buffTurns;
            actionValue = curAtkMax - prev;
            break;
          case 128:
            actionValue = calcCapture(actor);
        }
    }
  }

  public abstract int calcSkillEnergy(Skill skill);

  public abstract int calcCapture(Role caster);

  /**
   * All three flags are cleared first, so at most one is set. -1 or any other value outside 0 to 2
   * leaves all three false.
   */
  private void setStatus(int status) {
    this.isStunned = false;
    this.isSilenced = false;
    this.isBlinded = false;
    switch (status) {
      case 0:
        this.isStunned = true;
        break;
      case 1:
        this.isSilenced = true;
        break;
      case 2:
        this.isBlinded = true;
    }
  }

  /**
   * hp is clamped to zero and the role hidden. Callers must run this after applyAction's hp
   * change, because that change does not check for death.
   */
  public void resetIfDead() {
    if (hp <= 0) {
      hp = 0;
      visible = false;
      statusIndex = -1;
      statusTurns = -1;
      isStunned = false;
      isSilenced = false;
      isBlinded = false;
    }
  }

  public void rollAttack() {
    // Example: curAtkMin 10, curAtkMax 20 and a roll of 4 give 14, and a critical adds 20 for 34.
    damage = curAtkMin + Util.random(0, curAtkMax - curAtkMin);
    actionKind = 8;
    isDoubleHit = false;
    if (Util.random(0, 9999) < critRate) {
      damage += curAtkMax;
      isDoubleHit = true;
    }

    statusSlot = -1;
    // Only the lowest row with a nonzero inflict chance is chosen, so a unit can inflict at most
    // one status type.
    for (int i = 0; i < 3; i++) {
      if (statusTable[i][1] != 0) {
        statusSlot = i;
        return;
      }
    }
  }

  /**
   * Checks run in order escape, cure, heal, energy, and the first match wins. If none match,
   * actionKind stays 0, and applyItem then only applies revive.
   */
  public void chooseAction(Skill skill) {
    actionKind = 0;
    if (skill.escape) //逃跑
    {
      actionKind = 256;
    }
    else if ((skill.curesChaos) || (skill.curesBurn) || (skill.curesFreeze))
    {
      actionKind = 512;
    }
    else if ((skill.healAmount != 0) || (skill.healPercent != 0)) {
      actionKind = 8;
    }
    else if ((skill.energyValue != 0) || (skill.energyRate != 0)) {
      actionKind = 16;
    }
  }

  public void setActionFromSkill(Skill skill) {
    switch (skill.type) {
      case 0:
        // In mode 1 the damage base is the role's own maxHp instead of a roll between its attack
        // bounds.
        switch (skill.damageMode) {
          case 0:
            damage = curAtkMin + Util.random(0, curAtkMax - curAtkMin);
            break;
          case 1:
            damage = maxHp;
        }
        actionKind = 8;
        isDoubleHit = false;
        if (Util.random(0, 9999) < critRate) {
          damage += curAtkMax;
          isDoubleHit = true;
        }

        // Example: damage 40, damagePercent 50, damageBonus 5 gives 40 * 150 = 6000, plus 500 is
        // 6500, divided by 100 is 65.
        damage *= 100 + skill.damagePercent;
        damage += 100 * skill.damageBonus;
        damage /= 100;
        // A statusType of 0 maps to -1, meaning no status.
        statusSlot = skill.statusType - 1;
        break;
      case 1:
        // Capture returns at once. Otherwise a restore value overrides the buff kind, and an
        // energy value overrides it only when there is no restore value.
        actionKind = 0;
        if (skill.capture) {
          actionKind = 128;
          break;
        }
        switch (skill.buffType) {
          case 1:
            actionKind = 64;
            break;
          case 2:
            actionKind = 32;
            break;
        }

        if ((skill.restoreAmount != 0) || (skill.restorePercent != 0)) {
          actionKind = 8;
        }
        else if ((skill.energyGain != 0) || (skill.energyGainRate != 0))
          actionKind = 16;
    }
  }

//复制基础属性到动态属性
  public void copyBaseStats() {
    // Fixed 3x3 loop, so load must have given baseStatusTable at least 3 rows of 3.
    snapAtkMin = baseAtkMin;
    snapAtkMax = baseAtkMax;
    snapDef = baseDef;
    snapEvadeRate = baseEvadeRate;
    snapCritRate = baseCritRate;
    maxHp = baseMaxHp;
    snapHitRate = baseHitRate;
    snapDefPct = baseDefPct;
    snapDefDivisor = baseDefDivisor;
    for (int i = 0; i < 3; i++) {
      for (int j = 0; j < 3; j++) {
        snapStatusTable[i][j] = baseStatusTable[i][j];
      }
    }
  }

  /**
   * Values must appear in exactly this order in the stream, including the two shorts that are read
   * and discarded.
   */
  public void load(DataInputStream stream) {
    try {
      name = stream.readUTF();
      description = stream.readUTF();
      typeId = stream.readShort();
      stream.readShort();
      baseAtkMin = stream.readInt();
      baseAtkMax = stream.readInt();
      baseDef = stream.readInt();
      baseEvadeRate = stream.readInt();
      baseCritRate = stream.readInt();
      baseMaxHp = stream.readInt();
      stream.readShort();
      baseHitRate = stream.readShort();
      baseDefPct = stream.readShort();
      baseDefDivisor = stream.readShort();
      // The row count is read first and then the column count, and the values follow row by row.
      baseStatusTable = new short[stream.readShort()][stream.readShort()];
      for (int i = 0; i < this.baseStatusTable.length; i++) {
        for (int j = 0; j < this.baseStatusTable[i].length; j++) {
          this.baseStatusTable[i][j] = stream.readShort();
        }
      }
      bonusRate = stream.readShort();
      rank = stream.readUnsignedShort();
      skillName = stream.readUTF();
      element = stream.readShort();
      iconName = stream.readUTF();
      atkLevel = stream.readShort();
      defLevel = stream.readShort();
      spriteWidth = stream.readShort();
      spriteHeight = stream.readShort();
      // Length-prefixed list of shorts.
      extraValues = new short[stream.readShort()];
      for (int i = 0; i < extraValues.length; i++)
        extraValues[i] = stream.readShort();
    }
    catch (IOException ex) {
      // On an IOException the fields already read keep their new values and the rest keep their
      // old ones.
      Util.error("Role.load() error.", ex);
    }
  }
  public void onStatsSet(int value1, int value2, int value3, int value4, int value5, int value6, int value7) {}

  public abstract boolean isValidTarget(Battle battle);

  public Role[] pickTargets(Battle battle, int count, boolean useSkill, Formation board, boolean friendly)
  {
    Role[] targets = null;
    Vector validRoles = board.members(friendly);
    int roleCount = validRoles.size();
    // count is capped at the number of candidates, so the returned array is never longer than the
    // member list.
    count = Math.min(count, roleCount);

    if (useSkill) { //随机连续选取
      targets = new Role[count];
      // Skill targeting takes a run of adjacent members starting at a random index and wrapping
      // around. Example: 5 members, count 3 and start 4 give indices 4, 0, 1.
      int startIndex = Util.random(0, roleCount - 1);
      for (int i = 0; i < targets.length; i++) {
        targets[i] = (Role)validRoles.elementAt((startIndex + i) % roleCount);
      }
    }
    else {
      // Otherwise the selection is left to Screen.selectTargets with the candidate list and the
      // capped count.
      targets = Screen.selectTargets(battle, this, validRoles, count);
    }

    return targets;
  }

  /**
   * Layers are drawn in this order: body, aura, effect, floating text. The body sprite only
   * advances after all of them are painted.
   */
  public void draw(Graphics g, int frame) {
    if ((sprite.visible) && (sprite.enabled)) {
      sprite.paint(g, 0, 0);
    }
    //画光环
    if (hasAura) {
      // The aura is forced to be visible and looping on every frame while hasAura is set, so
      // changing hasAura alone turns it on or off.
      auraSprite.visible = true;
      auraSprite.enabled = true;
      auraSprite.loop = true;
      auraSprite.paint(g, 0, 0);
      auraSprite.update();
    }
    else {
      auraSprite.visible = false;
      auraSprite.enabled = false;
    }

    //画光效
    if (effectSprite.visible) {
      // The effect sprite is moved to the role's position each frame, because play() starts it at
      // sprite.x and sprite.y.
      effectSprite.x = posX;
      effectSprite.y = posY;
      effectSprite.paint(g, 0, 0);
      effectSprite.update();
    }

    //画状态文字
    if (isShowingText) {
    // Example: posY 100, spriteHeight 40 and animFrame 2 give a y of 100 - 40 - 15 = 45. animFrame
    // goes up on every draw until stopText.
    Screen.drawNumber(posX, posY - spriteHeight + bobOffsets[Util.clamp(animFrame, 0, bobOffsets.length - 1)], textGlyphs, textDelay);
    animFrame += 1;
    }
    sprite.update();
  }

  public abstract void render(Graphics graphics, int frame);

  public void showDamage(int amount, int delay)
  {
    StringBuffer buf = new StringBuffer();
    // Zero is shown as "+0", because only negative amounts get the minus sign.
    buf.append(amount >= 0 ? "+" : "-");
    buf.append(Math.abs(amount));
    textGlyphs = toGlyphs(buf.toString());
    textDelay = delay;
    isShowingText = true;
    animFrame = 0;
  }

  /**
   * Maps digits to glyphs 0 to 9, '/' to 10, '+' to 11 and '-' to 12. Any other character is left
   * at 0, which is the same glyph as the digit 0.
   */
  public static short[] toGlyphs(String text)
  {
    short glyphs[] = new short[text.length()];
    for (int i = 0; i < glyphs.length; i++) {
      char ch = text.charAt(i);
      switch (ch) {
        case '+':
          glyphs[i] = 11;
          break;
        case '-':
          glyphs[i] = 12;
          break;
        case '/':
          glyphs[i] = 10;
          break;
        case '0':
        case '1':
        case '2':
        case '3':
        case '4':
        case '5':
        case '6':
        case '7':
        case '8':
        case '9':
          glyphs[i] = (short)(ch - '0');
          break;
        default:
          break;
      }

    }

    return glyphs;
  }

  public void stopText()
  {
    isShowingText = false;
    animFrame = 0;
  }

  public void applyAction(int delay)
   {
    switch (actionType) {
      // Misses and evasions both show missGlyphs, whose indices 13 to 16 lie beyond anything
      // toGlyphs produces.
      case 1:
      case 2:
        textGlyphs = missGlyphs;
        textDelay = delay;
        isShowingText = true;
        animFrame = 0;
        Screen.log(name + "N\u00e9 tr\u00e1nh");
        setAnim(2);
        break;
      case 8:
        showDamage(actionValue, delay);
        if (actionValue < 0) {
          setAnim(1);
          switch (Battle.instance.effectMode) {
            case 0:
              effectSprite.play(6, true, true, false, false, sprite.x, sprite.y);
              //受到多少点伤
              Screen.log(name + "\u0110\u00e3 b\u1ecb" + Math.abs(actionValue) + "\u0110i\u1ec3m th\u01b0\u01a1ng t\u1ed5n");
          }
        }
        else if (actionValue > 0) {
          setAnim(0);
          switch (Battle.instance.effectMode) {
            case 0:
              effectSprite.play(9, true, true, false, false, sprite.x, sprite.y);
              //恢复多少气血
              Screen.log(name + "\u0110\u00e3 b\u1ecb" + actionValue + "\u0110i\u1ec3m th\u01b0\u01a1ng t\u1ed5n");
          }
        }
        // hp only changes here and only for code 8, and nothing here stops hp from going below
        // zero.
        hp += actionValue;
        break;
      case 16:
        setAnim(0);
        showDamage(actionValue, delay);
        effectSprite.play(9, true, true, false, false, sprite.x, sprite.y);
        // Energy results only change state for Hero; other roles just show the number.
        if (this instanceof Hero) {
          ((Hero)this).energy += actionValue;
        }

        break;
      case 32:
      // Buffs were already applied in applySkill, so these codes only display the result. Codes
      // 128, 256 and 512 do nothing here.
      case 64:
        setAnim(0);
        showDamage(actionValue, delay);
        effectSprite.play(9, true, true, false, false, sprite.x, sprite.y);
    }
  }

  public void approachTargets(Role targets[]) {
    if (targets.length < 1) return;

    // Works in 10-bit fixed point and stops at the edges of the two sprites rather than their
    // centres. Example: posX 20, target 120 and both widths 20 give deltaX 110, threshold 20 and a
    // travel of 90.
    int deltaX = targets[0].posX - posX + 10;
    int deltaY = targets[0].posY - posY;
    int threshold = spriteWidth / 2 + targets[0].spriteWidth / 2;
    int absX = Math.abs(deltaX) - threshold;
    int signX = deltaX > 0 ? 1 : -1;
    int totalDx = absX * signX << 10;
    int totalDy = deltaY << 10;
    int stepDx = totalDx >> 1;
    int stepDy = totalDy >> 1;
    // The steps cover 0, 1/2, 1 and 3/2 of the distance, clamped between 0 and the total whatever
    // its sign, so the last two frames reach the same point on either side.
    for (int step = 0; step < 4; step++) {
      // For that example the four frames move by 0, 45, 90 and 90. Only sprite.x and sprite.y
      // move, while posX and posY stay unchanged.
      int curX = posX + (Util.clamp(stepDx * step, Math.min(0, totalDx), Math.max(0, totalDx)) >> 10);
      int curY = posY + (Util.clamp(stepDy * step, Math.min(0, totalDy), Math.max(0, totalDy)) >> 10);
      sprite.x = curX;
      sprite.y = (curY + 1);
      // Each frame is handed to Battle.instance.step(1) so the movement is seen before the next
      // position is set.
      Battle.instance.step(1);
    }
  }

  public void updateTimers()
  {
    // A status with N turns is cleared on the (N+1)th call, when the count goes below zero.
    this.statusTurns -= 1;
    if (this.statusTurns < 0) {
      this.isStunned = false;
      this.isSilenced = false;
      this.isBlinded = false;
      this.statusIndex = -1;
      this.statusTurns = -1;
    }

    this.defBuffTurns -= 1;
    // The counters keep going negative while no buff is active, so every call resets curDef and
    // the attack bounds to the snapshot. That is why a defenseBoost lasts only until the next
    // call.
    if (this.defBuffTurns <= 0) {
      this.curDef = this.snapDef;
    }

    this.atkBuffTurns -= 1;
    if (this.atkBuffTurns <= 0) {
      this.curAtkMin = this.snapAtkMin;
      this.curAtkMax = this.snapAtkMax;
    }
  }

  public void clearAct()
  {
    acted = false;
  }

  public void attack() {
    Screen.showMessage(name + "C\u00f4ng k\u00edch");
    setAnim(9);

    // Every role except a Monster whose typeId is listed in Data.exemptTypes takes
    // Battle.instance.attackStatus. Only the flags change, not statusIndex or statusTurns.
    if ((!(this instanceof Monster)) || (!Util.contains(typeId, Data.exemptTypes))) {
      setStatus(Battle.instance.attackStatus);
    }
  }

  public abstract void setAnim(int anim);

  public void onSkillUse(Skill skill) {}

  public void onTurnStart() {
  }

  /**
   * Resolves the code that applySkill stored from calcCapture. Code 0 zeroes hp, hides the role,
   * records a Monster in Data.collection and steps the battle. Codes 1 and 2 only play animation 0
   * and show different popups.
   */
  public void tryCapture() {
    if (actionType != 128) return;
    switch (actionValue) {
      case 0:
        hp = 0;
        resetIfDead();
        if ((this instanceof Monster)) {
          Data.collection.add(((Monster)this).catalogId, (short)0, 1);
        }
        Battle.instance.step(2);
        Screen.showPopup("Thu h\u00f3a th\u00e0nh c\u00f4ng", 3, 30, false);
        break;
      case 1:
        setAnim(0);
        Screen.showPopup("Kh\u00f4ng c\u00e1ch n\u00e0o thu h\u00f3a", 3, 30, false);
        break;
      case 2:
        setAnim(0);
        Screen.showPopup("Thu h\u00f3a th\u1ea5t b\u1ea1i", 3, 30, false);
    }
  }

  /**
   * Default glyphs for textGlyphs and the miss/evade display. Being static, it is set before any
   * instance field refers to it.
   */
  private static final short missGlyphs[] = { 13, 14, 15, 16 };
}
