CREATE TABLE attendees (
	_id INTEGER PRIMARY KEY AUTOINCREMENT,
	attendeeId TEXT,
	salutation TEXT,
	firstName TEXT,
	lastName TEXT,
	title TEXT,
	company TEXT,
	category TEXT,
	description TEXT,
	address TEXT,
	city TEXT,
	state TEXT,
	zipCode TEXT,
	country TEXT,
	email TEXT,
	phone TEXT,
	smallImageUrl TEXT,
	mediumImageUrl TEXT,
	largeImageUrl TEXT,
	exchangeNumber TEXT,
	allowEmail INTEGER,
	allowMessage INTEGER,
	allowPhone INTEGER,
	isSupplier INTEGER,
	publish INTEGER,
	sortOrder INTEGER,
	qmActive INTEGER DEFAULT 1
);

CREATE TABLE attendeeeventlinks (
	_id INTEGER PRIMARY KEY AUTOINCREMENT,
	attendeeEventLinkId TEXT,
	attendeeId TEXT,
	eventId TEXT,
	qmActive INTEGER DEFAULT 1
);

CREATE TABLE events (
	_id INTEGER PRIMARY KEY AUTOINCREMENT,
	eventId TEXT,
	title TEXT,
	description TEXT,
	startTime TEXT,
	endTime TEXT,
	qmActive INTEGER DEFAULT 1
);

CREATE TABLE attendeeexhibitorlinks (
	_id INTEGER PRIMARY KEY AUTOINCREMENT,
	attendeeExhibitorLinkId TEXT,
	attendeeId TEXT,
	exhibitorId TEXT,
	category TEXT,
	sortOrder INTEGER,
	qmActive INTEGER DEFAULT 1
);

CREATE TABLE exhibitors (
	_id INTEGER PRIMARY KEY AUTOINCREMENT,
	exhibitorId TEXT,
	company TEXT,
	boothNumber TEXT,
	category TEXT,
	description TEXT,
	location TEXT,
	phone TEXT,
	email TEXT,
	url TEXT,
	imageUrl TEXT,
	address TEXT,
	city TEXT,
	state TEXT,
	zipCode TEXT,
	country TEXT,
	mainContactTitle TEXT,
	mainContactFirstName TEXT,
	mainContactLastName TEXT,
	mainContactPhone TEXT,
	mainContactEmail TEXT,
	isPaid INTEGER,
	sortOrder INTEGER,
	qmActive INTEGER DEFAULT 1
);

CREATE TABLE landmarks (
	_id INTEGER PRIMARY KEY AUTOINCREMENT,
	landmarkId TEXT,
	tableId TEXT,
	tableReference TEXT,
	qmActive INTEGER DEFAULT 1
);

CREATE TABLE gameactivitys (
	_id INTEGER PRIMARY KEY AUTOINCREMENT,
	gameActivityId TEXT,
	name TEXT,
	message TEXT,
	points INTEGER,
	totalCap INTEGER,
	dayCap INTEGER,
	qmActive INTEGER DEFAULT 1
);

CREATE TABLE infobooths (
	_id INTEGER PRIMARY KEY AUTOINCREMENT,
	infoBoothId TEXT,
	title TEXT,
	type TEXT,
	category TEXT,
	content TEXT,
	AndroidUrl TEXT,
	publish INTEGER,
	sortOrder INTEGER,
	CategorySortOrder INTEGER,
	qmActive INTEGER DEFAULT 1
);

CREATE TABLE literals (
	_id INTEGER PRIMARY KEY AUTOINCREMENT,
	literalId TEXT,
	literalKey TEXT,
	AndroidStr TEXT,
	iPhoneStr TEXT,
	BlackBerryStr TEXT,
	WP7Str TEXT,
	WebSiteStr TEXT,
	qmActive INTEGER DEFAULT 1
);

CREATE TABLE documents (
	_id INTEGER PRIMARY KEY AUTOINCREMENT,
	documentId TEXT,
	eventId TEXT,
	title TEXT,
	url TEXT,
	publish INTEGER,
	sortOrder INTEGER,
	qmActive INTEGER DEFAULT 1
);
