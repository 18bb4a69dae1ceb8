/*
 * Callbacks through which a browser reports status, address and completion.
 */
package dorladex.dorladex.browser;

import java.net.URL;

public
interface BrowserOwner
{
    public void setInfo(String infoString);
    public String getInfo();
    public void setUrlTF(String fullURL);
    public void doneLoadingURL(URL url);
}
