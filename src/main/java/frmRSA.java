/**
 * Internal frame that analyses the current clip's ECG for HRV, and for RSA over the breaths of the
 * kept respiration analysis, shows the measures and keeps them, with the comment and the "valid"
 * tick, for Save Data.
 */
public class frmRSA extends frmAnalysis {
    // The kept results; dropped when another clip is loaded
    static HeartMeasures rmHeartData = null;
    private HeartMeasures rmNew = null;

    public frmRSA() {
        super("HRV and RSA");
        if (frmLoadData.hasClip()) {
            rmNew = new HeartMeasures(frmLoadData.getClipID(), frmLoadData.getECGData(), frmLoadData.getSampleRate(), frmRespiration.getRespDataObject());
            ShowMeasures("Clip ID: " + rmNew.getClipID() + System.lineSeparator()
                    + String.format("R peaks: %d   shortest beat %.1f ms   longest beat %.1f ms%n%n", rmNew.getNumRPeaks(), rmNew.getShortestBeat(), rmNew.getLongestBeat())
                    + FormatMeasure("Heart rate (beats/min)", rmNew.getHeartRateMean(), rmNew.getHeartRateStdDev())
                    + FormatMeasure("RR interval (ms)", rmNew.getRRMean(), rmNew.getRRStdDev())
                    + FormatMeasure("RSA (ms)", rmNew.getRSAMean(), rmNew.getRSAStdDev())
                    + String.format("RSA min %.1f ms   max %.1f ms   over %d breaths%n", rmNew.getRSAMin(), rmNew.getRSAMax(), rmNew.getRSACount())
                    + (frmRespiration.getRespDataObject() == null ? "No respiration analysis is kept, so there is no RSA." : ""));
        }
    }

    public static HeartMeasures getHeartDataObject() {
        return rmHeartData;
    }

    protected void KeepResults(String strComment, boolean bolValid) {
        rmNew.setComment(strComment);
        rmNew.setIsValid(bolValid);
        rmHeartData = rmNew;
    }
}
