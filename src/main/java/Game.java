/*
 * Starts the battle once. startApp loads the data, builds a fresh Hero or Monster for every
 * template, places the two sides in facing columns, shows the Screen and starts the Battle thread.
 * The Battle.instance check stops a later startApp call, such as after a pause, from loading and
 * starting a second battle.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

//游戏入口
public class Game extends MIDlet {
  protected void startApp() {
    if (Battle.instance != null) return;
    Data.load();
    Formation formation = new Formation();
    for (int i = 0; i < Data.heroes.size(); i++) {
      Hero hero = new Hero();
      place(hero, (Role)Data.heroes.elementAt(i), 30, i, 0x3080ff);
      formation.heroes.addElement(hero);
    }
    for (int i = 0; i < Data.monsters.size(); i++) {
      Monster monster = new Monster();
      Role template = (Role)Data.monsters.elementAt(i);
      place(monster, template, 146, i, 0xc04040);
      // The template's index, used as this monster's slot in Data.collection.counts.
      monster.catalogId = i;
      monster.bonusRate = template.bonusRate;
      formation.monsters.addElement(monster);
    }
    Battle battle = new Battle(formation);
    battle.screen = new Screen();
    Display.getDisplay(this).setCurrent(battle.screen);
    new Thread(battle).start();
  }

  //从模板生成战斗角色, 两方面对面排开
  private static void place(Role role, Role template, int x, int row, int color) {
    role.copyFrom(template);
    role.copyBaseStats();
    role.refreshStats();
    role.posX = (short)x;
    // Rows are 54 pixels apart starting at y 52, so row 0 is at 52 and row 2 at 160, the values
    // BattleTest expects.
    role.posY = (short)(52 + row * 54);
    role.sprite = new Sprite(role.spriteWidth, role.spriteHeight, color);
    role.sprite.x = role.posX;
    role.sprite.y = role.posY;
    role.effectSprite = new Sprite(16, 16, 0xffff80);
    role.effectSprite.visible = false;
    role.auraSprite = new Sprite(role.spriteWidth + 4, 4, 0x80ff80);
  }

  protected void pauseApp() {
  }

  protected void destroyApp(boolean unconditional) {
  }
}
