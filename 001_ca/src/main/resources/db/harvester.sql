-- Harvester database (Harvester.dbName): the service only reads max(InstallDate) for SystemStatus.
CREATE TABLE revision_history (
    MajorVersion VARCHAR(16) NOT NULL DEFAULT '',
    MinorVersion VARCHAR(16) NOT NULL DEFAULT '',
    BuildNumber VARCHAR(16) NOT NULL DEFAULT '',
    HotfixNumber VARCHAR(16) NULL,
    InstallDate DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
    Description VARCHAR(255) NULL,
    HotfixDescription VARCHAR(255) NULL
);

INSERT INTO revision_history (MajorVersion, MinorVersion, BuildNumber, Description) VALUES ('1', '0', '0', 'Initial installation');
