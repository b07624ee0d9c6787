CREATE TABLE myscannedobjects (
	_id INTEGER PRIMARY KEY AUTOINCREMENT,
	myScannedObjectId TEXT,
	objectId TEXT,
	attendeeId TEXT,
	objectType TEXT,
	timestamp TEXT,
	qmActive INTEGER DEFAULT 1
);

CREATE TABLE myfavourites (
	_id INTEGER PRIMARY KEY AUTOINCREMENT,
	myFavouriteId TEXT,
	objectId TEXT,
	attendeeId TEXT,
	objectType TEXT,
	qmActive INTEGER DEFAULT 1
);

CREATE TABLE mynotes (
	_id INTEGER PRIMARY KEY AUTOINCREMENT,
	myNoteId TEXT,
	objectId TEXT,
	objectType TEXT,
	attendeeId TEXT,
	content TEXT,
	timestamp TEXT,
	qmActive INTEGER DEFAULT 1
);

CREATE TABLE databaseinfo (
	_id INTEGER PRIMARY KEY AUTOINCREMENT,
	databaseInfoId TEXT,
	shortName TEXT,
	fullName TEXT,
	description TEXT,
	qmActive INTEGER DEFAULT 1
);

INSERT INTO databaseinfo (databaseInfoId, shortName, fullName, description)
VALUES ('DriveIn2013', 'DriveIn2013', 'Drive-In Convention 2013', 'The yearly meeting of drive-in theatre owners, suppliers and fans.');

INSERT INTO databaseinfo (databaseInfoId, shortName, fullName, description)
VALUES ('DriveInWest2013', 'DriveInWest2013', 'Drive-In Convention West 2013', 'The western edition of the convention, with its own talks and trade floor.');
