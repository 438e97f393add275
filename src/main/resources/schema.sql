CREATE TABLE IF NOT EXISTS errors (
	errorId INT,
	errorClass TEXT,
	errorText TEXT,
	stuckTrace TEXT,
	cpuArchitecture TEXT,
	manufacturer TEXT,
	os TEXT,
	version TEXT,
	userId TEXT,
	date BIGINT
);

CREATE TABLE IF NOT EXISTS games (
	uid INT AUTO_INCREMENT PRIMARY KEY,
	startTime BIGINT,
	endTime BIGINT,
	stakeType INT,
	stake INT,
	size INT,
	winner INT,
	playersIds TEXT
);

CREATE TABLE IF NOT EXISTS user (
	uid INT PRIMARY KEY,
	name VARCHAR(255) NOT NULL DEFAULT '',
	money_real INT NOT NULL DEFAULT 0,
	money_game INT NOT NULL DEFAULT 0,
	level INT NOT NULL DEFAULT 0,
	currentExp INT NOT NULL DEFAULT 0,
	expToLevel INT NOT NULL DEFAULT 0,
	energy INT NOT NULL DEFAULT 0,
	energyMax INT NOT NULL DEFAULT 0,
	gamesPlayed INT NOT NULL DEFAULT 0,
	winCount INT NOT NULL DEFAULT 0,
	weeklyWinCount INT NOT NULL DEFAULT 0,
	loseCount INT NOT NULL DEFAULT 0,
	drawCount INT NOT NULL DEFAULT 0,
	money_earn INT NOT NULL DEFAULT 0,
	rankWinRate INT NOT NULL DEFAULT 0,
	rankMoneyGame INT NOT NULL DEFAULT 0,
	rankWeeklyWinRate INT NOT NULL DEFAULT 0,
	vipBonusActive BOOLEAN NOT NULL DEFAULT 0,
	mafiaBonusActive BOOLEAN NOT NULL DEFAULT 0,
	bonusBonusActive BOOLEAN NOT NULL DEFAULT 0,
	lastEnergyRegenTime BIGINT NOT NULL DEFAULT 0,
	photo_url VARCHAR(255) NOT NULL DEFAULT '',
	rightsLevel INT NOT NULL DEFAULT 0,
	avatarIndex INT NOT NULL DEFAULT 0,
	isUseAvatar BOOLEAN NOT NULL DEFAULT 0,
	typingColor INT NOT NULL DEFAULT 0
);
