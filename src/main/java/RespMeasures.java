import java.util.ArrayList;

/**
 * The respiration analysis of a clip. The signal is split where it crosses its mean: the lowest
 * sample of each run below the mean is a trough, the highest of each run above it a peak, and
 * breath i runs from trough i to trough i+1 with peak i between them. Times are in seconds, the
 * breath lists hold sample indices.
 */
public class RespMeasures {
    // Rows of dblMeasures: one value a breath of each measure
    private static final int TOTAL_BREATH = 0;
    private static final int INSP_TIME = 1;
    private static final int EXP_TIME = 2;
    private static final int POST_INSP_PAUSE = 3;
    private static final int POST_EXP_PAUSE = 4;
    private static final int INSP_DUTY_TIME = 5;
    private static final int RESP_RATE = 6;

    private String strClipID;
    private String strComment = "";
    private boolean bolIsValid = true;
    private double[][] dblMeasures = new double[7][];
    private ArrayList<Integer> jcPeakList;
    private ArrayList<Integer> jcTroughList;
    private ArrayList<Integer> jcPeakPauseList = new ArrayList<>();
    private ArrayList<Integer> jcTroughPauseList = new ArrayList<>();

    /*********************************************************************
     * Name:			RespMeasures
     * Arguments:		strClipID : the clip's ID
     *					dblResp   : the respiration signal
     *					dblRate   : its sample rate in Hz
     *
     * Description:
     *		Finds the troughs, peaks and pause ends, then each breath's
     *		measures. A post-expiratory pause ends at the last sample after
     *		the trough still within a tenth of the breath's amplitude above
     *		the trough, a post-inspiratory pause at the last sample after the
     *		peak still within a tenth of it below the peak.
     *********************************************************************/
    public RespMeasures(String strClipID, double[] dblResp, double dblRate) {
        this.strClipID = strClipID;
        double dblMean = Mean(dblResp);
        jcTroughList = FindRuns(dblResp, dblMean, true);
        jcPeakList = FindRuns(dblResp, dblMean, false);
        // The runs alternate, so after this the lists run trough, peak, trough, ..., trough
        jcPeakList.removeIf(intPeak -> jcTroughList.isEmpty() || intPeak < jcTroughList.get(0) || intPeak > jcTroughList.get(jcTroughList.size() - 1));

        int intBreaths = jcPeakList.size();
        for (int intRow = 0; intRow < dblMeasures.length; intRow++) {
            dblMeasures[intRow] = new double[intBreaths];
        }
        for (int i = 0; i < intBreaths; i++) {
            int intTrough = jcTroughList.get(i);
            int intPeak = jcPeakList.get(i);
            int intNextTrough = jcTroughList.get(i + 1);
            double dblTenth = (dblResp[intPeak] - dblResp[intTrough]) / 10;
            int intTroughPause = intTrough;
            while (intTroughPause + 1 < intPeak && dblResp[intTroughPause + 1] <= dblResp[intTrough] + dblTenth) {
                intTroughPause++;
            }
            int intPeakPause = intPeak;
            while (intPeakPause + 1 < intNextTrough && dblResp[intPeakPause + 1] >= dblResp[intPeak] - dblTenth) {
                intPeakPause++;
            }
            jcTroughPauseList.add(intTroughPause);
            jcPeakPauseList.add(intPeakPause);

            double dblTotal = (intNextTrough - intTrough) / dblRate;
            dblMeasures[TOTAL_BREATH][i] = dblTotal;
            dblMeasures[POST_EXP_PAUSE][i] = (intTroughPause - intTrough) / dblRate;
            dblMeasures[INSP_TIME][i] = (intPeak - intTroughPause) / dblRate;
            dblMeasures[POST_INSP_PAUSE][i] = (intPeakPause - intPeak) / dblRate;
            dblMeasures[EXP_TIME][i] = (intNextTrough - intPeakPause) / dblRate;
            dblMeasures[INSP_DUTY_TIME][i] = dblMeasures[INSP_TIME][i] / dblTotal;
            dblMeasures[RESP_RATE][i] = 60 / dblTotal;
        }
    }

    /*********************************************************************
     * Name:			FindRuns
     * Type:			ArrayList of Integer
     * Arguments:		dblSignal : the signal
     *					dblLevel  : the level that splits it into runs
     *					bolBelow  : runs below the level, else above it
     * Return Value:	per run on that side, the index of its lowest (below)
     *					or highest (above) sample, the first where several tie
     *********************************************************************/
    static ArrayList<Integer> FindRuns(double[] dblSignal, double dblLevel, boolean bolBelow) {
        ArrayList<Integer> jcExtremes = new ArrayList<>();
        int intExtreme = -1;

        for (int i = 0; i <= dblSignal.length; i++) {
            boolean bolInRun = i < dblSignal.length && (bolBelow ? dblSignal[i] < dblLevel : dblSignal[i] > dblLevel);
            if (!bolInRun) {
                if (intExtreme >= 0) {
                    jcExtremes.add(intExtreme);
                }
                intExtreme = -1;
            }
            else if (intExtreme < 0 || (bolBelow ? dblSignal[i] < dblSignal[intExtreme] : dblSignal[i] > dblSignal[intExtreme])) {
                intExtreme = i;
            }
        }
        return jcExtremes;
    }

    //Mean of the values; 0 over none
    static double Mean(double[] dblValues) {
        double dblSum = 0;
        for (double dblValue : dblValues) {
            dblSum += dblValue;
        }
        return dblValues.length == 0 ? 0 : dblSum / dblValues.length;
    }

    //Population standard deviation of the values; 0 over none or one
    static double StdDev(double[] dblValues) {
        double dblMean = Mean(dblValues);
        double dblSum = 0;
        for (double dblValue : dblValues) {
            dblSum += (dblValue - dblMean) * (dblValue - dblMean);
        }
        return dblValues.length == 0 ? 0 : Math.sqrt(dblSum / dblValues.length);
    }

    //Smallest (bolMax false) or largest of the values; 0 over none
    static double Extreme(double[] dblValues, boolean bolMax) {
        double dblResult = dblValues.length == 0 ? 0 : dblValues[0];
        for (double dblValue : dblValues) {
            dblResult = bolMax ? Math.max(dblResult, dblValue) : Math.min(dblResult, dblValue);
        }
        return dblResult;
    }

    public String getClipID() { return strClipID; }
    public String getComment() { return strComment; }
    public void setComment(String strComment) { this.strComment = strComment; }
    public boolean getIsValid() { return bolIsValid; }
    public void setIsValid(boolean bolIsValid) { this.bolIsValid = bolIsValid; }
    public int getNumBreaths() { return jcPeakList.size(); }
    public double getShortestBreath() { return Extreme(dblMeasures[TOTAL_BREATH], false); }
    public double getLongestBreath() { return Extreme(dblMeasures[TOTAL_BREATH], true); }
    public ArrayList<Integer> getPeakList() { return jcPeakList; }
    public ArrayList<Integer> getTroughList() { return jcTroughList; }
    public ArrayList<Integer> getPeakPauseList() { return jcPeakPauseList; }
    public ArrayList<Integer> getTroughPauseList() { return jcTroughPauseList; }

    public double getTotalBreathMean() { return Mean(dblMeasures[TOTAL_BREATH]); }
    public double getTotalBreathStdDev() { return StdDev(dblMeasures[TOTAL_BREATH]); }
    public double getInspTimeMean() { return Mean(dblMeasures[INSP_TIME]); }
    public double getInspTimeStdDev() { return StdDev(dblMeasures[INSP_TIME]); }
    public double getExpTimeMean() { return Mean(dblMeasures[EXP_TIME]); }
    public double getExpTimeStdDev() { return StdDev(dblMeasures[EXP_TIME]); }
    public double getPostInspPauseMean() { return Mean(dblMeasures[POST_INSP_PAUSE]); }
    public double getPostInspPauseStdDev() { return StdDev(dblMeasures[POST_INSP_PAUSE]); }
    public double getPostExpPauseMean() { return Mean(dblMeasures[POST_EXP_PAUSE]); }
    public double getPostExpPauseStdDev() { return StdDev(dblMeasures[POST_EXP_PAUSE]); }
    public double getInspDutyTimeMean() { return Mean(dblMeasures[INSP_DUTY_TIME]); }
    public double getInspDutyTimeStdDev() { return StdDev(dblMeasures[INSP_DUTY_TIME]); }
    public double getRespRateMean() { return Mean(dblMeasures[RESP_RATE]); }
    public double getRespRateStdDev() { return StdDev(dblMeasures[RESP_RATE]); }
}
