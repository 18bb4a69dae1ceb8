package dorladex.dorladex.reload;

import dorladex.dorladex.Page;

// Page to get information from the user for performing a dual-interface
// (local and remote NLS) firmware upgrade.
public final
class RLDIntNLSEzFileURLPage extends RLDIntFileURLPage
{
    /**
     * After the file URL, the local copy's destination is asked for next.
     */
    public Page nextPage() {
	return super.getPage("dorladex.reload.RLDIntNLSEzLocalDestPage");
    }
}
