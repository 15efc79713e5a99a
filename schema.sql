-- Tables of the analysis database. frmSaveData inserts without a column list, so the columns of
-- respMeasures and heartMeasures stand in the order of its INSERT statements.

CREATE TABLE subject (
  subID INT NOT NULL PRIMARY KEY,
  PPG VARCHAR(50) NOT NULL DEFAULT '',
  firstName VARCHAR(50) NOT NULL DEFAULT '',
  middleInitial VARCHAR(1) NOT NULL DEFAULT '',
  lastName VARCHAR(50) NOT NULL DEFAULT ''
);

CREATE TABLE sessionData (
  subID INT NOT NULL,
  sessionID INT NOT NULL,
  expDate DATE,
  experimenter VARCHAR(50),
  expType VARCHAR(50),
  PRIMARY KEY (subID, sessionID)
);

CREATE TABLE respMeasures (
  subID INT NOT NULL,
  sessionID INT NOT NULL,
  clipID VARCHAR(100) NOT NULL,
  dataComment TEXT,
  totalBreathMean DOUBLE,
  totalBreathStdDev DOUBLE,
  inspTimeMean DOUBLE,
  inspTimeStdDev DOUBLE,
  expTimeMean DOUBLE,
  expTimeStdDev DOUBLE,
  postInspPauseMean DOUBLE,
  postInspPauseStdDev DOUBLE,
  postExpPauseMean DOUBLE,
  postExpPauseStdDev DOUBLE,
  inspDutyTimeMean DOUBLE,
  inspDutyTimeStdDev DOUBLE,
  respRateMean DOUBLE,
  respRateStdDev DOUBLE,
  respComment TEXT,
  respIsValid TINYINT,
  peakPauseList MEDIUMTEXT,
  troughPauseList MEDIUMTEXT,
  peakList MEDIUMTEXT,
  troughList MEDIUMTEXT,
  numBreaths INT,
  shortestBreath DOUBLE,
  longestBreath DOUBLE,
  PRIMARY KEY (subID, sessionID, clipID)
);

CREATE TABLE heartMeasures (
  subID INT NOT NULL,
  sessionID INT NOT NULL,
  clipID VARCHAR(100) NOT NULL,
  dataComment TEXT,
  heartRateMean DOUBLE,
  heartRateStdDev DOUBLE,
  rsaMean DOUBLE,
  rsaStdDev DOUBLE,
  rrMean DOUBLE,
  rrStdDev DOUBLE,
  hmComment TEXT,
  hmIsValid TINYINT,
  rPeakList MEDIUMTEXT,
  numRPeaks INT,
  shortestBeat DOUBLE,
  longestBeat DOUBLE,
  rsaMin DOUBLE,
  rsaMax DOUBLE,
  rsaCount INT,
  rsaList MEDIUMTEXT,
  PRIMARY KEY (subID, sessionID, clipID)
);
