/*
 * Edits the IPX settings of four Ethernet frame types, with one EtherFramePanel per type held as
 * cards in a CardLayout. The frame type choice picks which card is visible. setDefaults fills each
 * panel from the tree hash at ipx.frame.<type>, and generateConfiguration writes every panel back
 * under the same key. layoutPage creates the panels, so it must run before any other method.
 */
package dorladex.lrs;

import java.awt.CardLayout;
import java.awt.Event;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.util.Hashtable;

import dorladex.dorladex.GBGridPage;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.LinkLabel;

/**
 * IPX settings of the Ethernet, one EtherFramePanel per frame type (routing, network number,
 * SAP and RIP listen/send); the frame type choice shows its panel.
 */
public final class MaintIPXGeneralPage extends GBGridPage
{
	/** The frame types of the tree (ipx.frame.X) and their names in the choice, index for index. */
	private static final String[] FRAMES = { "802_2", "ethernet_ii", "802_3", "snap" };
	/**
	 * FRAMES and FRAME_NAMES must keep the same length and order, because choice index i shows the
	 * card keyed FRAMES[i].
	 */
	private static final String[] FRAME_NAMES = { "802.2", "Ethernet II", "802.3", "SNAP" };

	private JMChoice frameCH;
	private Panel cards;
	private EtherFramePanel[] framePanels;

	public void layoutPage()
	{
		LinkLabel prompt = new LinkLabel("Choose an <IPXFrame|IPX frame type> and edit its settings:", 5, 5, 0);
		frameCH = new JMChoice(FRAME_NAMES);
		cards = new Panel(new CardLayout());
		framePanels = new EtherFramePanel[FRAMES.length];
		for (int i = 0; i < FRAMES.length; i++)
		{
			framePanels[i] = new EtherFramePanel(FRAME_NAMES[i]);
			// Cards are keyed by the tree name rather than the display name, so a choice index can
			// be mapped to a card through FRAMES.
			cards.add(framePanels[i], FRAMES[i]);
		}
		gbc.insets = new Insets(4, 4, 4, 4);
		setToGrid(new Rectangle(0, 0, 2, 1), prompt);
		setToGrid(new Rectangle(0, 1, 1, 1), new LinkLabel("Frame type:", 2, 2, 0));
		setToGrid(new Rectangle(1, 1, 1, 1), frameCH);
		setToGrid(new Rectangle(0, 2, 2, 1), cards);
	}

	public String getDisplayName()
	{
		return "IPX Frame Types";
	}

	public void handleUserAction(Event evt)
	{
		// For example, picking "SNAP" (index 3) shows the card keyed "snap".
		if (evt.target == frameCH)
			((CardLayout)cards.getLayout()).show(cards, FRAMES[frameCH.getSelectedIndex()]);
	}

	public boolean validateInputs()
	{
		for (int i = 0; i < FRAMES.length; i++)
			if (!framePanels[i].validateInputs(server, window))
			{
				// The failing frame is both selected in the choice and shown as a card, so the two
				// stay in step. Frames after the first failure are not checked.
				frameCH.select(i);
				((CardLayout)cards.getLayout()).show(cards, FRAMES[i]);
				return false;
			}
		return true;
	}

	public void generateConfiguration()
	{
		// All four frames are written, including panels the user never opened.
		for (int i = 0; i < FRAMES.length; i++)
			server.set("ipx.frame." + FRAMES[i], framePanels[i].getValues());
	}

	public void setDefaults()
	{
		for (int i = 0; i < FRAMES.length; i++)
			framePanels[i].setDefaults((Hashtable)server.get("ipx.frame." + FRAMES[i]));
	}
}
