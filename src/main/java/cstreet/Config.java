package cstreet;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

/**
 * <p>get or set some state of game</p>
 *
 */
public class Config extends Form implements ItemStateListener, CommandListener {
  ChoiceGroup cg1,cg2;
  private Street street;

  public Config(Street street) {
	super("设置");
	
	this.street = street;
	
	cg1 = new ChoiceGroup("游戏音效", ChoiceGroup.EXCLUSIVE);
	cg1.append("开", null);
	cg1.append("关", null);
	append(cg1);

	append("注：要打开音效还需把手机情景模式设置为有声。\n");
	
	cg2 = new ChoiceGroup("敌方互搏", ChoiceGroup.EXCLUSIVE);
	cg2.append("开", null);
	cg2.append("关", null);
	append(cg2);
	
	addCommand(new Command("确定", Command.OK, 1));
	
	setItemStateListener(this);
	setCommandListener(this);
  }
	
  public void itemStateChanged(Item item) {
	if (item == cg1) {
	  // Index 0 is the first appended choice, so changing the append order inverts the setting.
	  street.switchSound(cg1.getSelectedIndex() == 0);
	} else {
	  street.switchFriendAttack(cg2.getSelectedIndex() == 0);
	}
  }

  public void commandAction(Command c, Displayable d) {
	// Matched by label, so this text must equal the label given to the Command in the constructor.
	if (c.getLabel().equals("确定")) {
	  street.showMenu();
	}
  }

}
