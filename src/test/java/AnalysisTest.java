/*
 * Checks RespMeasures and HeartMeasures against a clip built in code whose troughs, peaks, pauses
 * and R peaks are known, so each expected figure can be worked out by hand. WriteClip also writes
 * that clip as a text file for FormsTest. Resp and ECG both give 193 samples at RATE, so one
 * sample is 0.1 s or 100 ms.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/**
 * The analysis of a generated clip at 10 Hz: breaths of 4 s and 5 s with known pauses, and beats
 * of 0.8 s but for one of 0.6 s and one of 1 s in the second breath.
 */
public class AnalysisTest {
    static final double RATE = 10;

    //One breath: a pause at 0 of intPause samples, 10 rising, 5 at the peak of 10, 15 falling
    static void AddBreath(ArrayList<Double> jcResp, int intPause) {
        for (int j = 0; j < intPause; j++) jcResp.add(0.0);
        // The rise starts at 2, not 0, so each pause ends in a clear step; the expected trough
        // pauses 9, 59, 99 and 149 are the last zero of each pause.
        for (int j = 0; j < 10; j++) jcResp.add(2 + j * 0.8);
        for (int j = 0; j < 5; j++) jcResp.add(10.0);
        for (int j = 0; j < 15; j++) jcResp.add(8 - j * 0.5);
    }

    //Breaths of 4, 5, 4 and 5 s with troughs at 0, 40, 90, 130 and 180
    static double[] Resp() {
        ArrayList<Double> jcResp = new ArrayList<>();
        // Each breath is pause + 30 samples long: 40, 50, 40, 50 and 40, 220 in all.
        for (int intPause : new int[] {10, 20, 10, 20, 10}) AddBreath(jcResp, intPause);
        // Cutting at 193 keeps only 13 samples of the fifth breath, so the trough at 180 closes
        // the fourth breath and four breaths are expected.
        return jcResp.subList(0, 193).stream().mapToDouble(Double::doubleValue).toArray();
    }

    //R peaks every 8 samples from 4, but the one at 52 moved to 50
    static double[] ECG() {
        double[] dblECG = new double[193];
        // Peaks at 4, 12, ... 188 make 24. Moving 52 to 50 turns the gaps 44-52-60 into 6 and 10
        // samples (600 ms and 1000 ms) and keeps their sum at 184, so the RR mean stays 800 ms.
        for (int i = 4; i < 193; i += 8) dblECG[i == 52 ? 50 : i] = 1;
        return dblECG;
    }

    static File WriteClip(File fileFolder, String strName) throws IOException {
        File fileClip = new File(fileFolder, strName);
        double[] dblResp = Resp();
        double[] dblECG = ECG();
        try (PrintWriter jcOut = new PrintWriter(fileClip)) {
            jcOut.println(RATE);
            // The first line holds the rate and each later line one respiration and one ECG value,
            // with a comma on even lines and a tab on odd ones, so both separators get read.
            for (int i = 0; i < dblResp.length; i++) jcOut.println(dblResp[i] + (i % 2 == 0 ? ", " : "\t") + dblECG[i]);
        }
        return fileClip;
    }

    @Test
    public void testRespirationMeasures() {
        RespMeasures rm = new RespMeasures("c", Resp(), RATE);
        assertEquals(Arrays.asList(0, 40, 90, 130, 180), rm.getTroughList());
        assertEquals(Arrays.asList(20, 70, 110, 160), rm.getPeakList());
        assertEquals(Arrays.asList(9, 59, 99, 149), rm.getTroughPauseList());
        assertEquals(Arrays.asList(24, 74, 114, 164), rm.getPeakPauseList());
        assertEquals(4, rm.getNumBreaths());
        // Breaths of 4, 5, 4 and 5 s give a mean of 4.5 and, dividing by the count, a deviation of
        // 0.5; rates of 15 and 12 per minute give 13.5 and 1.5.
        assertEquals(4.5, rm.getTotalBreathMean(), 1e-9);
        assertEquals(0.5, rm.getTotalBreathStdDev(), 1e-9);
        assertEquals(4, rm.getShortestBreath(), 1e-9);
        assertEquals(5, rm.getLongestBreath(), 1e-9);
        // Trough to trough pause is 0.9 s and 1.9 s, inspiration 9 to 20 is 1.1 s,
        // post-inspiration 20 to 24 is 0.4 s, and expiration 24 to 40 is 1.6 s.
        assertEquals(1.4, rm.getPostExpPauseMean(), 1e-9);
        assertEquals(0.5, rm.getPostExpPauseStdDev(), 1e-9);
        assertEquals(1.1, rm.getInspTimeMean(), 1e-9);
        assertEquals(0, rm.getInspTimeStdDev(), 1e-9);
        assertEquals(0.4, rm.getPostInspPauseMean(), 1e-9);
        assertEquals(1.6, rm.getExpTimeMean(), 1e-9);
        assertEquals((1.1 / 4 + 1.1 / 5) / 2, rm.getInspDutyTimeMean(), 1e-9);
        assertEquals(13.5, rm.getRespRateMean(), 1e-9);
        assertEquals(1.5, rm.getRespRateStdDev(), 1e-9);
    }

    @Test
    public void testHeartMeasures() {
        HeartMeasures hm = new HeartMeasures("c", ECG(), RATE, new RespMeasures("c", Resp(), RATE));
        assertEquals(24, hm.getNumRPeaks());
        assertEquals(50, (int) hm.getPeakList().get(6));
        assertEquals(800, hm.getRRMean(), 1e-9);
        // Twenty-one intervals sit on the mean and two are 200 ms off, so the squares sum to 80000
        // over 23 intervals.
        assertEquals(Math.sqrt(80000.0 / 23), hm.getRRStdDev(), 1e-9);
        assertEquals(600, hm.getShortestBeat(), 1e-9);
        assertEquals(1000, hm.getLongestBeat(), 1e-9);
        assertEquals((21 * 75 + 100 + 60) / 23.0, hm.getHeartRateMean(), 1e-9);
        // There are two entries per breath; only the second breath, which holds the 600 ms and
        // 1000 ms beats, gives RSA 400 ms, so the mean is 100 and the deviation sqrt((300^2 + 3 *
        // 100^2) / 4).
        assertEquals(Arrays.asList(12, 12, 50, 60, 92, 92, 132, 132), hm.getRSAList());
        assertEquals(4, hm.getRSACount());
        assertEquals(100, hm.getRSAMean(), 1e-9);
        assertEquals(Math.sqrt(30000), hm.getRSAStdDev(), 1e-9);
        assertEquals(0, hm.getRSAMin(), 1e-9);
        assertEquals(400, hm.getRSAMax(), 1e-9);

        //Without a respiration analysis there is no RSA
        hm = new HeartMeasures("c", ECG(), RATE, null);
        assertEquals(0, hm.getRSACount());
        assertEquals(0, hm.getRSAList().size());
        assertEquals(0, hm.getRSAMean(), 0);
    }

    @Test
    public void testNoBreathOrBeatGivesZeros() {
        // Four rising samples hold no breath and one R peak, so each measure is expected to be 0.
        double[] dblRamp = {0, 1, 2, 3};
        RespMeasures rm = new RespMeasures("c", dblRamp, RATE);
        assertEquals(0, rm.getNumBreaths());
        assertEquals(Arrays.asList(0), rm.getTroughList());
        assertEquals(0, rm.getTotalBreathMean(), 0);
        assertEquals(0, rm.getRespRateStdDev(), 0);
        assertEquals(0, rm.getShortestBreath(), 0);
        HeartMeasures hm = new HeartMeasures("c", dblRamp, RATE, rm);
        assertEquals(1, hm.getNumRPeaks());
        assertEquals(0, hm.getHeartRateMean(), 0);
        assertEquals(0, hm.getLongestBeat(), 0);
        assertEquals(0, hm.getRSACount());
    }
}
