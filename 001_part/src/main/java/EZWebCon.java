/*
 * Starts the application by showing a MainClass instance as a startup window, after filling the
 * inherited families array with four family names. While that window is shown, main loads classes
 * through reflection and creates a Tablet instance. It then closes the window and passes the same
 * arguments to Tablet.main. Any exception closes the window and exits with status -1.
 */
import dorladex.dorladex.MainClass;
import dorladex.tablet.Tablet;

public class EZWebCon extends MainClass {

    public EZWebCon(boolean aboutMode, String dir) {
        super(aboutMode, dir, "Lantronix", "EZWebCon");
        families = new String[4];
        families[0] = "EPS";
        families[1] = "ETS";
        families[2] = "LRS";
        families[3] = "MSS";
    }

    public static void main(String[] args) {
        String configDir = null;
        // The last argument that does not start with "-" becomes the config directory; if there is
        // none, null is passed.
        for (int i = 0; i < args.length; i++) {
            if (!args[i].startsWith("-")) {
                configDir = args[i];
            }
        }

        EZWebCon win = new EZWebCon(false, configDir);
        long tStart = System.currentTimeMillis();
        long elapsed;
        String root = "dorladex.";
        try {
            // Preload the main application classes while the startup window is shown
            Class.forName(root + "dorladex.ScriptPanel");
            Class.forName(root + "dorladex.ScriptWindow");
            Class.forName(root + "dorladex.Page");
            Class.forName(root + "dorladex.ScriptPage1");
            Class.forName(root + "dorladex.TypeSpec");
            Class.forName(root + "tablet.ServerSelectDone");
            Class.forName(root + "tablet.ServerSelectDialog");
            Class tabletClass = Class.forName(root + "tablet.Tablet");
            Object o = tabletClass.newInstance();
            elapsed = System.currentTimeMillis() - tStart;
            // Keep the startup window up for at least 5 seconds unless waiting is cleared earlier
            if (elapsed < 5000) {
                MainClass.setWaiting(true);
                // Checks every 100 ms and stops when isWaiting turns false or 5000 ms have passed;
                // if preloading took 1200 ms, the loop sleeps about 38 times.
                while (MainClass.isWaiting()) {
                    elapsed = System.currentTimeMillis() - tStart;
                    if (elapsed < 5000) {
                        Thread.sleep(100);
                    } else {
                        MainClass.setWaiting(false);
                        break;
                    }
                }
            }
            win.close();
            // This cast fails with an exception if the loaded class is not a Tablet.
            Tablet tablet = (Tablet) o;
            Tablet.main(args);
        } catch (Exception e) {
            e.printStackTrace();
            win.close();
            System.exit(-1);
        }
    }
}
