/*
 * Edits the NetWare loadhost and the list of file servers given access, reading both from the
 * server in setDefaults and writing them back in generateConfiguration. The Add button checks the
 * typed name against the netware.access type rule before the name joins the list, and Remove drops
 * the selected entry. validateInputs checks only the loadhost field, since list entries were
 * already checked when they were added.
 */
package dorladex.eps;

import java.awt.Button;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Vector;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.GordianScript;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.Script;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.JMSHashtable;

/**
 * NetWare maintenance: the NetWare loadhost and the file servers allowed access to the unit
 * (netware.access). The NetWare pages open only while the unit runs NetWare (checkNetware).
 */
public final class MaintNetwareGeneralPage extends Page
{
	private TextField loadhostTF;
	private List accessLI;
	private TextField nameTF;
	private Button addBTN;
	private Button removeBTN;

	/**
	 * Whether NetWare is enabled on the unit ("NetWare:  enabled" in list proto enabled); if it
	 * is not, the user is told so.
	 */
	public static boolean checkNetware(Script script)
	{
		String res;
		try
		{
			// The command goes to the script's default target. On any exception the check returns
			// true, so the page opens without a dialog.
			res = ((GordianScript)script).sendCommand(script.defaultTarget, "list proto enabled", true);
		}
		catch (Exception e)
		{
			return true;
		}
		// The match needs the exact text, including two spaces after the colon. A null response or
		// any other reply shows the dialog and returns false.
		if (res != null && res.indexOf("NetWare:  enabled") != -1)
			return true;
		ButtonDialog.Report(script.getScriptWindow(), "NetWare",
				"NetWare is not enabled on this unit, so its NetWare settings cannot be changed.");
		return false;
	}

	public boolean maintInitSuccessful()
	{
		return checkNetware(script);
	}

	public void layoutPage()
	{
		loadhostTF = new TextField(12);
		accessLI = new List(6, false);
		nameTF = new TextField(20);
		addBTN = new Button("Add");
		removeBTN = new Button("Remove");
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		setLayout(gridbag);
		c.ipady = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		LinkLabel prompt = new LinkLabel("NetWare file server to load the software from:", 5, 5, 0);
		gridbag.setConstraints(prompt, c);
		add(prompt);
		gridbag.setConstraints(loadhostTF, c);
		add(loadhostTF);
		prompt = new LinkLabel("NetWare file servers allowed to use this " + server.getProductName() + ":", 5, 5, 0);
		gridbag.setConstraints(prompt, c);
		add(prompt);
		gridbag.setConstraints(accessLI, c);
		add(accessLI);
		Panel p = new Panel();
		p.add(nameTF);
		p.add(addBTN);
		p.add(removeBTN);
		gridbag.setConstraints(p, c);
		add(p);
	}

	public String getDisplayName()
	{
		return "NetWare";
	}

	public void buttonClicked(Object target, String arg)
	{
		if (target == addBTN)
		{
			TypeSpec ts = server.getTypeSpec("netware.access");
			if (!ts.check(nameTF))
			{
				TypeSpec.DisplayErrorDialog(window, "file server name");
				nameTF.requestFocus();
				return;
			}
			// Duplicates are not refused, so one name can appear twice in the list;
			// generateConfiguration then sets the same path twice.
			accessLI.add(nameTF.getText());
			nameTF.setText("");
		}
		else if (target == removeBTN && accessLI.getSelectedIndex() >= 0)
			accessLI.remove(accessLI.getSelectedIndex());
	}

	public boolean validateInputs()
	{
		if (!server.getTypeSpec("server.boot.netware loadhost").check(loadhostTF))
		{
			TypeSpec.DisplayErrorDialog(window, "NetWare loadhost");
			loadhostTF.requestFocus();
			return false;
		}
		return true;
	}

	/** Names gone from the list are deleted, new ones made. */
	public void generateConfiguration()
	{
		server.set("server.boot.netware loadhost", loadhostTF.getText());
		Vector names = new Vector();
		for (int i = 0; i < accessLI.getItemCount(); i++)
			names.addElement(accessLI.getItem(i));
		// Example: the server has A and B and the list holds B and C, so A is marked for delete,
		// then B and C are both set, which rewrites B as well. Names are quoted the same way in
		// both paths, so delete and set address the same child.
		String[] old = server.listChildren("netware.access");
		for (int i = 0; i < old.length; i++)
			if (!names.contains(old[i]))
				server.markForDelete("netware.access.\"" + old[i] + "\"");
		for (int i = 0; i < names.size(); i++)
			server.set("netware.access.\"" + names.elementAt(i) + "\"", new JMSHashtable(1));
	}

	public void setDefaults()
	{
		loadhostTF.setText((String)server.get("server.boot.netware loadhost"));
		// The list is cleared first so that a second call to setDefaults does not append the names
		// again.
		accessLI.removeAll();
		String[] names = server.listChildren("netware.access");
		for (int i = 0; i < names.length; i++)
			accessLI.add(names[i]);
	}
}
