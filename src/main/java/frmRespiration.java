/**
 * Internal frame that analyses the current clip's respiration, shows the measures and keeps them,
 * with the comment and the "valid" tick, for Save Data and for the RSA of frmRSA.
 */
public class frmRespiration extends frmAnalysis {
    // The kept results; dropped when another clip is loaded
    static RespMeasures rmData = null;
    private RespMeasures rmNew = null;

    public frmRespiration() {
        super("Respiration");
        if (frmLoadData.hasClip()) {
            rmNew = new RespMeasures(frmLoadData.getClipID(), frmLoadData.getRespData(), frmLoadData.getSampleRate());
            ShowMeasures("Clip ID: " + rmNew.getClipID() + System.lineSeparator()
                    + String.format("Breaths: %d   shortest %.3f s   longest %.3f s%n%n", rmNew.getNumBreaths(), rmNew.getShortestBreath(), rmNew.getLongestBreath())
                    + FormatMeasure("Total breath (s)", rmNew.getTotalBreathMean(), rmNew.getTotalBreathStdDev())
                    + FormatMeasure("Inspiration time (s)", rmNew.getInspTimeMean(), rmNew.getInspTimeStdDev())
                    + FormatMeasure("Expiration time (s)", rmNew.getExpTimeMean(), rmNew.getExpTimeStdDev())
                    + FormatMeasure("Post-insp. pause (s)", rmNew.getPostInspPauseMean(), rmNew.getPostInspPauseStdDev())
                    + FormatMeasure("Post-exp. pause (s)", rmNew.getPostExpPauseMean(), rmNew.getPostExpPauseStdDev())
                    + FormatMeasure("Insp. duty time", rmNew.getInspDutyTimeMean(), rmNew.getInspDutyTimeStdDev())
                    + FormatMeasure("Rate (breaths/min)", rmNew.getRespRateMean(), rmNew.getRespRateStdDev()));
        }
    }

    public static RespMeasures getRespDataObject() {
        return rmData;
    }

    protected void KeepResults(String strComment, boolean bolValid) {
        rmNew.setComment(strComment);
        rmNew.setIsValid(bolValid);
        rmData = rmNew;
    }
}
