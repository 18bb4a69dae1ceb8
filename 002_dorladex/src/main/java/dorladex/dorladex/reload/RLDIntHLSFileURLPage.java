/*
 * Same file-selection page, but the wizard continues to RLDIntHLSLocalDestPage.
 */
package dorladex.dorladex.reload;

public final class RLDIntHLSFileURLPage extends RLDIntFileURLPage 
{
    public dorladex.dorladex.Page nextPage()
    {
	return (dorladex.dorladex.Page)super.getPage("dorladex.reload.RLDIntHLSLocalDestPage");
    }

}
