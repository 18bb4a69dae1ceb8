/*
 * Lets the user place the unit either in the Ethernet network's default zone or in a named
 * AppleTalk zone, stored as "appletalk.zone". The two checkboxes share one JMCheckboxGroup, and
 * the zone field is enabled only for the named-zone option. The empty string stands for the
 * default zone in both setDefaults and generateConfiguration.
 */
package dorladex.lrs;

import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.TextField;

import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMCheckboxGroup;
import dorladex.dorladex.TypeSpec;

//	Choose the AppleTalk zone this unit resides in on the Ethernet network

public final
class MaintATZonePage extends GBRelativePage {
	private TextField	zoneNameTF;
	private JMCheckbox 	defZoneCB;
	private JMCheckbox 	enterZoneCB;
	private JMCheckboxGroup	zoneCBG;

	public void layoutPage() {
		zoneNameTF = new TextField(32);
		zoneCBG = new JMCheckboxGroup();
		defZoneCB = new JMCheckbox("Place this "+script.getFamily()+
								  
				   " in Ethernet network's default zone.",
								  
				zoneCBG, true);
		enterZoneCB = new JMCheckbox("Place this "+script.getFamily()+
								  
				   " in zone:",
								  
				zoneCBG, true);

		c.ipady = 2;
		addLinePrompt("Choose an <AppleTalkZone|AppleTalk zone> for this "
								+script.getFamily()
								+" to reside in on the Ethernet network.",
				5);
		addLineComponent(defZoneCB, GridBagConstraints.WEST);
		addCenterComponent(enterZoneCB);
		addRightComponent(zoneNameTF);
	}

	public void handleUserAction(Event evt) {
		if (evt.target == defZoneCB || evt.target == enterZoneCB) {
			// The name field is usable only while the named-zone option is selected.
			zoneNameTF.setEnabled(enterZoneCB.getState());
		}
	}

	public String getDisplayName() {
		return null;
	}

	public boolean validateInputs() {
		TypeSpec t;

		t = server.getTypeSpec("appletalk.zone");
		// The field is checked against the server's type for "appletalk.zone" whichever option is
		// chosen; on failure it is focused and its text selected.
		if (!t.check(zoneNameTF)) {
			TypeSpec.DisplayErrorDialog(window, "zone name");
			zoneNameTF.requestFocus();
			zoneNameTF.selectAll();
			return false;
		}

		return true;
	}

	public void generateConfiguration()  {
		if (defZoneCB.getState()) {
			// Represent "default zone" by the empty string
			server.set("appletalk.zone", new String());
		} else {
			server.set("appletalk.zone", zoneNameTF.getText());
		}
	}

	public void setDefaults() {
		String zone =
			(String)server.get("appletalk.zone");

		// An empty stored zone means the default zone, so the name field is disabled; any other
		// value is shown in the field.
		if (zone.length() == 0) {
			defZoneCB.setState(true);
			zoneNameTF.setEnabled(false);
		} else {
			defZoneCB.setState(false);
			zoneNameTF.setText(zone);
		}
	}
}
