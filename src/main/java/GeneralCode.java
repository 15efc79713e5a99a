/**
 * Helpers that the forms share.
 */
public class GeneralCode {
    /*********************************************************************
     * Name:			AddEscapeChars
     * Type:			String
     * Arguments:		strText : text to be written into an XML document
     * Return Value:	the text with XML's five special characters escaped
     *********************************************************************/
    public static String AddEscapeChars(String strText) {
        // The ampersand goes first, so the other escapes are not escaped again.
        return strText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
