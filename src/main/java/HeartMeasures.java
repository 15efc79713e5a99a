import java.util.ArrayList;

/**
 * The HRV and RSA analysis of a clip's ECG. R peaks are the highest sample of each run above
 * mean + (max - mean) / 2; RR intervals and beat lengths are in ms, heart rates in beats a minute,
 * RSA (peak to valley) in ms.
 */
public class HeartMeasures {
    private String strClipID;
    private String strComment = "";
    private boolean bolIsValid = true;
    private ArrayList<Integer> jcPeakList;
    private ArrayList<Integer> jcRSAList = new ArrayList<>();
    private double[] dblRR;
    private double[] dblHeartRate;
    private double[] dblRSA;

    /*********************************************************************
     * Name:			HeartMeasures
     * Arguments:		strClipID : the clip's ID
     *					dblECG    : the ECG signal
     *					dblRate   : its sample rate in Hz
     *					rmBreaths : the clip's respiration analysis, or null
     *
     * Description:
     *		Finds the R peaks and RR intervals. For RSA, each breath takes
     *		the RR intervals whose closing R peak lies in it, from its trough
     *		up to the next; with two or more, its RSA is the longest less the
     *		shortest, and the RSA list gets the closing R peaks of its
     *		shortest and its longest interval.
     *********************************************************************/
    public HeartMeasures(String strClipID, double[] dblECG, double dblRate, RespMeasures rmBreaths) {
        this.strClipID = strClipID;
        double dblMean = RespMeasures.Mean(dblECG);
        jcPeakList = RespMeasures.FindRuns(dblECG, dblMean + (RespMeasures.Extreme(dblECG, true) - dblMean) / 2, false);

        int intBeats = Math.max(jcPeakList.size() - 1, 0);
        dblRR = new double[intBeats];
        dblHeartRate = new double[intBeats];
        for (int k = 0; k < intBeats; k++) {
            dblRR[k] = (jcPeakList.get(k + 1) - jcPeakList.get(k)) * 1000 / dblRate;
            dblHeartRate[k] = 60000 / dblRR[k];
        }

        ArrayList<Double> jcRSA = new ArrayList<>();
        ArrayList<Integer> jcTroughs = rmBreaths == null ? new ArrayList<>() : rmBreaths.getTroughList();
        for (int i = 0; i + 1 < jcTroughs.size(); i++) {
            int intShortest = -1;
            int intLongest = -1;
            int intCount = 0;
            for (int k = 0; k < intBeats; k++) {
                int intClosing = jcPeakList.get(k + 1);
                if (intClosing >= jcTroughs.get(i) && intClosing < jcTroughs.get(i + 1)) {
                    intCount++;
                    if (intShortest < 0 || dblRR[k] < dblRR[intShortest]) {
                        intShortest = k;
                    }
                    if (intLongest < 0 || dblRR[k] > dblRR[intLongest]) {
                        intLongest = k;
                    }
                }
            }
            if (intCount >= 2) {
                jcRSA.add(dblRR[intLongest] - dblRR[intShortest]);
                jcRSAList.add(jcPeakList.get(intShortest + 1));
                jcRSAList.add(jcPeakList.get(intLongest + 1));
            }
        }
        dblRSA = jcRSA.stream().mapToDouble(Double::doubleValue).toArray();
    }

    public String getClipID() { return strClipID; }
    public String getComment() { return strComment; }
    public void setComment(String strComment) { this.strComment = strComment; }
    public boolean getIsValid() { return bolIsValid; }
    public void setIsValid(boolean bolIsValid) { this.bolIsValid = bolIsValid; }
    public int getNumRPeaks() { return jcPeakList.size(); }
    public double getShortestBeat() { return RespMeasures.Extreme(dblRR, false); }
    public double getLongestBeat() { return RespMeasures.Extreme(dblRR, true); }
    public double getHeartRateMean() { return RespMeasures.Mean(dblHeartRate); }
    public double getHeartRateStdDev() { return RespMeasures.StdDev(dblHeartRate); }
    public double getRRMean() { return RespMeasures.Mean(dblRR); }
    public double getRRStdDev() { return RespMeasures.StdDev(dblRR); }
    public double getRSAMean() { return RespMeasures.Mean(dblRSA); }
    public double getRSAStdDev() { return RespMeasures.StdDev(dblRSA); }
    public double getRSAMin() { return RespMeasures.Extreme(dblRSA, false); }
    public double getRSAMax() { return RespMeasures.Extreme(dblRSA, true); }
    public int getRSACount() { return dblRSA.length; }
    public ArrayList<Integer> getPeakList() { return jcPeakList; }
    public ArrayList<Integer> getRSAList() { return jcRSAList; }
}
