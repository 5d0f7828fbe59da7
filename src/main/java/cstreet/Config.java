/*
 * Settings form with two exclusive two-option choices, sound and enemy infighting; each selection
 * change is passed to the Street at once, and the OK command only takes the player back to the
 * menu.
 */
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
  ChoiceGroup soundChoice,friendAttackChoice;
  private Street street;

  public Config(Street street) {
	super("设置");
	
	this.street = street;
	
	soundChoice = new ChoiceGroup("游戏音效", ChoiceGroup.EXCLUSIVE);
	soundChoice.append("开", null);
	soundChoice.append("关", null);
	append(soundChoice);

	append("注：要打开音效还需把手机情景模式设置为有声。\n");
	
	friendAttackChoice = new ChoiceGroup("敌方互搏", ChoiceGroup.EXCLUSIVE);
	friendAttackChoice.append("开", null);
	friendAttackChoice.append("关", null);
	append(friendAttackChoice);
	
	addCommand(new Command("确定", Command.OK, 1));
	
	setItemStateListener(this);
	setCommandListener(this);
  }
	
  public void itemStateChanged(Item item) {
	if (item == soundChoice) {
	  // Index 0 is the first option appended, so picking it passes true and the second passes
	  // false.
	  street.switchSound(soundChoice.getSelectedIndex() == 0);
	} else {
	  // Any item other than the sound choice lands here and is treated as the infighting choice.
	  street.switchFriendAttack(friendAttackChoice.getSelectedIndex() == 0);
	}
  }

  public void commandAction(Command c, Displayable d) {
	// Matching is by label text, so this string must stay identical to the one given to the
	// command in the constructor.
	if (c.getLabel().equals("确定")) {
	  street.showMenu();
	}
  }

}
