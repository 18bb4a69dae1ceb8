/*
 * Builds a menu page with a prompt and three icon buttons, each of which switches to one
 * statistics page by class name. Nothing on this page is configured, so validation always passes
 * and the setup methods do nothing.
 */
package dorladex.eps;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;

import dorladex.dorladex.Debug;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.MenuPage;
import dorladex.dorladex.NoSuchImageException;

/**
 * First page of the EPS statistics: a menu of the printer monitor, the port usage and the
 * protocol usage pages.
 */
public final class StatsMainPage extends MenuPage
{
    public void layoutMenuPage()
    {
        Panel p = new Panel();
        p.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        Label prompt = new Label("Click on one of the following buttons to select a statistics page.", Label.LEFT);
        prompt.setFont(new Font("Helvetica", Font.PLAIN, 14));
        p.add(prompt);
        // The prompt panel is the page's title and goes above the buttons.
        addTitle(p);

        try
        {
            // All three buttons share one image name; a missing image aborts the whole layout.
            monitorBtn = new IconButton("Printer Monitor", 4L, "eps", "StatsBM",
                                        "Watch the status of the printers on the parallel ports.");
            portUsageBtn = new IconButton("Port Usage", 4L, "eps", "StatsBM",
                                          "Show how the traffic is shared among the ports.");
            protocolBtn = new IconButton("Protocol Usage", 4L, "eps", "StatsBM",
                                         "Show how the traffic is shared among the protocols.");
        }
        catch (NoSuchImageException e)
        {
            // The checked image failure becomes an unchecked exception that names this class, so
            // the page cannot be shown without its buttons.
            throw new IllegalArgumentException(e + " in " + getClass().getName());
        }
        // The font is set on each button before it is added to the menu.
        Font f = new Font("Helvetica", Font.PLAIN, 12);
        monitorBtn.setFont(f);
        portUsageBtn.setFont(f);
        protocolBtn.setFont(f);
        addButton(monitorBtn);
        addButton(portUsageBtn);
        addButton(protocolBtn);
    }

    public String getDisplayName()
    {
        return "Statistics";
    }

    /**
     * Buttons are matched by identity, so target must be one of the fields created in
     * layoutMenuPage.
     */
    public void buttonClicked(Object target, String name)
    {
        if (target == monitorBtn)
            changeStatisticsPage("StatsPortMonitorPage");
        else if (target == portUsageBtn)
            changeStatisticsPage("StatsPortUsagePage");
        else if (target == protocolBtn)
            changeStatisticsPage("StatsProtocolUsePage");
        else
            Debug.report("StatsMainPage: unknown button " + target);
    }

    public boolean validateInputs()
    {
        return true;
    }

    /**
     * The statistics pages only read from the unit, so there is nothing to write.
     */
    public void generateConfiguration()
    {
    }

    public void setDefaults()
    {
    }

    /**
     * These fields are null until layoutMenuPage runs; a click before that matches no button and
     * is reported as unknown.
     */
    private IconButton monitorBtn;
    private IconButton portUsageBtn;
    private IconButton protocolBtn;
}
