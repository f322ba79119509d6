-- Console database (ReporterAnalyzer.dbName): inventory, settings and sign-in tables.
-- Times are epoch seconds. INT UNSIGNED comes back as Long, BIGINT UNSIGNED as BigInteger.

-- Sign-in, rights and settings
CREATE TABLE user_definitions (
    UserID INT UNSIGNED NOT NULL AUTO_INCREMENT PRIMARY KEY,
    RoleID INT NOT NULL DEFAULT 0,
    Name VARCHAR(255) NOT NULL UNIQUE,
    AuthType INT NOT NULL DEFAULT 1,
    Enabled CHAR(1) NOT NULL DEFAULT 'Y',
    PermissionID INT UNSIGNED NOT NULL DEFAULT 1,
    Timezone VARCHAR(64) NULL,
    Culture VARCHAR(16) NOT NULL DEFAULT 'en_US',
    UserLevel INT NOT NULL DEFAULT 4
);

CREATE TABLE role_definitions (
    RoleID INT NOT NULL PRIMARY KEY,
    Name VARCHAR(255) NOT NULL DEFAULT '',
    Description VARCHAR(255) NULL,
    Enabled CHAR(1) NOT NULL DEFAULT 'Y'
);

CREATE TABLE role_access_rights (
    RoleId INT NOT NULL,
    AccessRightName VARCHAR(64) NOT NULL,
    Enabled CHAR(1) NOT NULL DEFAULT 'Y',
    UpdatedOn INT UNSIGNED NOT NULL DEFAULT 0,
    PRIMARY KEY (RoleId, AccessRightName)
);

CREATE TABLE performance_center_properties (
    PropName VARCHAR(128) NOT NULL,
    PropValue VARCHAR(1024) NULL,
    Priority INT NOT NULL DEFAULT 0,
    Deleted CHAR(1) NOT NULL DEFAULT 'N'
);

CREATE TABLE parameter_descriptions (
    Parameter VARCHAR(64) NOT NULL PRIMARY KEY,
    DefaultValue VARCHAR(1024) NULL,
    Visible CHAR(1) NOT NULL DEFAULT 'Y',
    Level VARCHAR(32) NOT NULL DEFAULT '',
    Type VARCHAR(32) NOT NULL DEFAULT 'String',
    Description VARCHAR(255) NOT NULL DEFAULT ''
);

CREATE TABLE system_settings (
    Parameter VARCHAR(64) NOT NULL PRIMARY KEY,
    Value VARCHAR(1024) NULL
);

-- Groups (multi-tenancy)
CREATE TABLE interface_members (ParentGroupID INT UNSIGNED NOT NULL, ChildLocalID VARCHAR(64) NOT NULL);
CREATE TABLE interface_relations (ParentGroupID INT UNSIGNED NOT NULL, ChildGroupID INT UNSIGNED NOT NULL);
CREATE TABLE router_members (ParentGroupID INT UNSIGNED NOT NULL, ChildLocalID VARCHAR(64) NOT NULL);
CREATE TABLE router_relations (ParentGroupID INT UNSIGNED NOT NULL, ChildGroupID INT UNSIGNED NOT NULL);
CREATE TABLE interface_groups (GroupID INT UNSIGNED NOT NULL PRIMARY KEY);
CREATE TABLE groups (GroupID INT UNSIGNED NOT NULL PRIMARY KEY, ItemName VARCHAR(255) NULL, ItemDesc VARCHAR(255) NULL);
CREATE TABLE groupTree_pushedItems (ItemID BIGINT NOT NULL, LocalID VARCHAR(64) NOT NULL PRIMARY KEY);
CREATE TABLE groupTree_pushedmembers (
    ParentLocalID VARCHAR(64) NOT NULL, ChildLocalID VARCHAR(64) NOT NULL, ChildTypeName VARCHAR(32) NOT NULL DEFAULT 'group'
);
CREATE TABLE groups_pushedItems (ItemID INT NOT NULL PRIMARY KEY, LocalID INT NOT NULL);

-- Inventory
CREATE TABLE domains (
    ID INT NOT NULL PRIMARY KEY,
    ItemId INT NOT NULL DEFAULT 0,
    Name VARCHAR(255) NOT NULL DEFAULT '',
    ProxyAddress VARCHAR(45) NULL
);

CREATE TABLE tenants (
    ID INT NOT NULL PRIMARY KEY,
    ItemId INT NOT NULL DEFAULT 0,
    Name VARCHAR(255) NOT NULL DEFAULT ''
);

CREATE TABLE harvesters (
    HarvesterId INT UNSIGNED NOT NULL AUTO_INCREMENT PRIMARY KEY,
    Address VARCHAR(45) NOT NULL UNIQUE,
    ManagementServerPort INT NOT NULL DEFAULT 0,
    Description VARCHAR(255) NOT NULL DEFAULT '',
    DomainId INT NOT NULL DEFAULT 1,
    FlowEnabledLastModified INT UNSIGNED NOT NULL DEFAULT 0,
    FlowEnabledLastDeployed INT UNSIGNED NOT NULL DEFAULT 0,
    LastPushCheckpoint INT UNSIGNED NOT NULL DEFAULT 0,
    LastPullCheckpoint INT UNSIGNED NOT NULL DEFAULT 0,
    ApplicationMappingLastDeployed INT UNSIGNED NOT NULL DEFAULT 0,
    PortDefinitionsLastDeployed INT UNSIGNED NOT NULL DEFAULT 0,
    ReservedSeatingLastDeployed INT UNSIGNED NOT NULL DEFAULT 0,
    TrapDefinitionsLastDeployed INT UNSIGNED NOT NULL DEFAULT 0
);

CREATE TABLE harvester_status (
    HarvesterID INT UNSIGNED NOT NULL PRIMARY KEY,
    Address VARCHAR(45) NOT NULL,
    UpdateTime INT UNSIGNED NOT NULL DEFAULT 0,
    MemoryUtilization DOUBLE NOT NULL DEFAULT 0,
    HarvestStatus VARCHAR(32) NOT NULL DEFAULT ''
);

CREATE TABLE reporter_status (
    UpdateTime INT UNSIGNED NOT NULL DEFAULT 0,
    MemoryUtilization DOUBLE NOT NULL DEFAULT 0,
    ReportStatus VARCHAR(32) NOT NULL DEFAULT ''
);

CREATE TABLE cpuutilization (
    Address VARCHAR(45) NOT NULL,
    Utilization DOUBLE NOT NULL DEFAULT 0
);

CREATE TABLE flow_stats (
    HarvesterID INT UNSIGNED NOT NULL,
    UpdateTime INT UNSIGNED NOT NULL DEFAULT 0,
    FlowsPerSecond DOUBLE NOT NULL DEFAULT 0
);

CREATE TABLE revision_history (
    MajorVersion VARCHAR(16) NOT NULL DEFAULT '',
    MinorVersion VARCHAR(16) NOT NULL DEFAULT '',
    BuildNumber VARCHAR(16) NOT NULL DEFAULT '',
    HotfixNumber VARCHAR(16) NULL,
    InstallDate DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
    Description VARCHAR(255) NULL,
    HotfixDescription VARCHAR(255) NULL
);

CREATE TABLE snmpprofiles (
    ID INT UNSIGNED NOT NULL PRIMARY KEY,
    ItemId INT NOT NULL DEFAULT 0,
    Name VARCHAR(255) NOT NULL DEFAULT '',
    Version INT NOT NULL DEFAULT 2,
    Port INT NOT NULL DEFAULT 161,
    UserName VARBINARY(255) NULL,
    Context VARCHAR(255) NULL,
    Security VARCHAR(32) NULL,
    AuthProtocol VARCHAR(32) NULL,
    AuthPassword VARBINARY(255) NULL,
    PrivProtocol VARCHAR(32) NULL,
    PrivPassword VARBINARY(255) NULL,
    Enabled CHAR(1) NOT NULL DEFAULT 'Y',
    `Rank` INT NOT NULL DEFAULT 0,
    UpdatedOn INT UNSIGNED NOT NULL DEFAULT 0,
    ModifiedOn INT UNSIGNED NOT NULL DEFAULT 0,
    TenantId INT NULL
);

CREATE TABLE interface_name_templates (
    TemplateId INT UNSIGNED NOT NULL AUTO_INCREMENT PRIMARY KEY,
    Name VARCHAR(255) NOT NULL UNIQUE,
    NameTemplate VARCHAR(255) NOT NULL DEFAULT '',
    DescriptionTemplate VARCHAR(255) NOT NULL DEFAULT ''
);

CREATE TABLE routers (
    ID INT UNSIGNED NOT NULL PRIMARY KEY,
    RouterAddress VARBINARY(16) NOT NULL,
    RouterName VARCHAR(255) NULL,
    HarvesterID INT UNSIGNED NOT NULL DEFAULT 0,
    ProfileId INT UNSIGNED NOT NULL DEFAULT 0,
    SnmpVersion INT NOT NULL DEFAULT 2,
    SnmpPort INT NOT NULL DEFAULT 161,
    SnmpTimeout INT NOT NULL DEFAULT 5,
    SnmpRetry INT NOT NULL DEFAULT 1,
    SnmpMaxRows INT NOT NULL DEFAULT 50,
    TemplateId INT UNSIGNED NOT NULL DEFAULT 1,
    LastData INT UNSIGNED NOT NULL DEFAULT 0,
    LastReboot INT UNSIGNED NOT NULL DEFAULT 0,
    LastRefresh INT UNSIGNED NOT NULL DEFAULT 0,
    LastDiscovery INT UNSIGNED NOT NULL DEFAULT 0,
    LastHarvesterUpdate INT UNSIGNED NOT NULL DEFAULT 0,
    FirstPollError INT UNSIGNED NOT NULL DEFAULT 0,
    NextPollRetry INT UNSIGNED NOT NULL DEFAULT 0,
    DnsExpireTime INT UNSIGNED NOT NULL DEFAULT 0,
    SnmpProxyAddress VARCHAR(45) NULL,
    DnsProxyAddress VARCHAR(45) NULL,
    DeviceName VARCHAR(255) NULL,
    DeviceAlias VARCHAR(255) NULL,
    SysName VARCHAR(255) NOT NULL DEFAULT '',
    SysDescr VARCHAR(1024) NULL,
    DomainId INT NULL DEFAULT 1,
    TenantId INT NULL,
    NetflowVersion INT NOT NULL DEFAULT 0,
    LifecycleState VARCHAR(16) NOT NULL DEFAULT 'ACTIVE',
    LifecycleStateLastChangedOn INT UNSIGNED NOT NULL DEFAULT 0,
    RouterUpdatedOn INT UNSIGNED NOT NULL DEFAULT 0,
    KEY (RouterAddress, HarvesterID)
);

CREATE TABLE interfaces (
    ID INT UNSIGNED NOT NULL AUTO_INCREMENT PRIMARY KEY,
    RouterId INT UNSIGNED NOT NULL DEFAULT 0,
    IfMapId INT UNSIGNED NOT NULL DEFAULT 0,
    Enabled CHAR(1) NOT NULL DEFAULT 'N',
    IfIndex INT UNSIGNED NOT NULL DEFAULT 0,
    IfName VARCHAR(255) NOT NULL DEFAULT '',
    IfDescr VARCHAR(255) NOT NULL DEFAULT '',
    IfAlias VARCHAR(255) NOT NULL DEFAULT '',
    IfType INT UNSIGNED NOT NULL DEFAULT 0,
    Speed BIGINT UNSIGNED NOT NULL DEFAULT 0,
    InSpeed BIGINT UNSIGNED NOT NULL DEFAULT 0,
    OutSpeed BIGINT UNSIGNED NOT NULL DEFAULT 0,
    PortName VARCHAR(255) NOT NULL DEFAULT '',
    VrfName VARCHAR(255) NOT NULL DEFAULT '',
    Name VARCHAR(255) NOT NULL DEFAULT '',
    Description VARCHAR(255) NOT NULL DEFAULT '',
    IpAddr VARBINARY(16) NULL,
    LastFlow INT UNSIGNED NOT NULL DEFAULT 0,
    UpdatedOn INT UNSIGNED NOT NULL DEFAULT 0,
    UNIQUE KEY (RouterId, IfMapId)
);

-- Agents: physical (agent_definitions over interfaces), broadcast, virtual and aggregate.
-- Name/Description/InSpeed/OutSpeed of a physical agent override the interface's when set.
CREATE TABLE agent_definitions (
    ID INT UNSIGNED NOT NULL PRIMARY KEY,
    InterfaceId INT UNSIGNED NOT NULL,
    Name VARCHAR(255) NULL,
    Description VARCHAR(255) NULL,
    InSpeed BIGINT NULL,
    OutSpeed BIGINT NULL,
    DomainId INT NULL DEFAULT 1,
    KEY (InterfaceId)
);

CREATE TABLE agents_broadcast (
    ID INT UNSIGNED NOT NULL PRIMARY KEY,
    RouterId INT UNSIGNED NOT NULL,
    Name VARCHAR(255) NULL,
    Description VARCHAR(255) NULL,
    DomainId INT NULL,
    UpdatedOn INT UNSIGNED NOT NULL DEFAULT 0
);

CREATE TABLE agents_aggregate (
    ID INT UNSIGNED NOT NULL PRIMARY KEY,
    Name VARCHAR(255) NOT NULL DEFAULT '',
    Description VARCHAR(255) NULL,
    Type VARCHAR(64) NOT NULL DEFAULT 'Unknown',
    InSpeed BIGINT NOT NULL DEFAULT 0,
    OutSpeed BIGINT NOT NULL DEFAULT 0,
    UpdatedOn INT UNSIGNED NOT NULL DEFAULT 0,
    HarvesterId INT UNSIGNED NOT NULL DEFAULT 0,
    DomainId INT NULL DEFAULT 1,
    Enabled CHAR(1) NOT NULL DEFAULT 'Y',
    LastData INT UNSIGNED NOT NULL DEFAULT 0
);

CREATE TABLE agents_aggregate_component (
    AgentAggregateId INT UNSIGNED NOT NULL,
    ComponentAgentId INT UNSIGNED NOT NULL,
    PRIMARY KEY (AgentAggregateId, ComponentAgentId)
);

CREATE TABLE agents_virtual (
    ID INT UNSIGNED NOT NULL PRIMARY KEY,
    ParentAgentId INT UNSIGNED NOT NULL,
    PersistentId INT UNSIGNED NOT NULL,
    Name VARCHAR(255) NOT NULL DEFAULT '',
    Description VARCHAR(255) NULL,
    Type VARCHAR(64) NOT NULL DEFAULT 'Unknown',
    InSpeed BIGINT NOT NULL DEFAULT 0,
    OutSpeed BIGINT NOT NULL DEFAULT 0,
    UpdatedOn INT UNSIGNED NOT NULL DEFAULT 0,
    StatusTimestamp INT UNSIGNED NOT NULL DEFAULT 0,
    DomainId INT NULL DEFAULT 1
);

CREATE TABLE agents_virtual_addressfilters (
    AgentId INT UNSIGNED NOT NULL,
    Address VARBINARY(16) NOT NULL,
    Mask INT NOT NULL DEFAULT 32,
    KEY (AgentId)
);

CREATE TABLE agents_virtual_persistentids (ID INT UNSIGNED NOT NULL PRIMARY KEY);

CREATE TABLE agentids (ID INT UNSIGNED NOT NULL PRIMARY KEY);

CREATE TABLE agent_definitions_deleted (
    ID INT UNSIGNED NOT NULL PRIMARY KEY,
    HarvesterAddress VARCHAR(45) NULL,
    RouterAddress VARBINARY(16) NULL,
    RouterId INT UNSIGNED NOT NULL DEFAULT 0,
    PersistentIndex INT UNSIGNED NOT NULL DEFAULT 0,
    RouterName VARCHAR(255) NULL,
    Name VARCHAR(255) NULL,
    Description VARCHAR(255) NULL,
    AgentType VARCHAR(16) NULL,
    UpdatedOn INT UNSIGNED NOT NULL DEFAULT 0,
    DeletedFromHarvester TINYINT NOT NULL DEFAULT 0,
    MaintenanceTime INT UNSIGNED NOT NULL DEFAULT 0,
    DomainId INT NULL
);

CREATE TABLE trap_definitions (
    ID INT UNSIGNED NOT NULL AUTO_INCREMENT PRIMARY KEY,
    InterfaceId INT UNSIGNED NOT NULL DEFAULT 0
);

CREATE TABLE report_agent_filters (
    ReportId INT UNSIGNED NOT NULL DEFAULT 0,
    AgentType CHAR(1) NOT NULL DEFAULT 'A',
    AgentId INT UNSIGNED NOT NULL
);

CREATE TABLE database_servers_scheduler (
    ID INT UNSIGNED NOT NULL AUTO_INCREMENT PRIMARY KEY,
    ScheduledOn INT UNSIGNED NOT NULL DEFAULT 0,
    Address VARCHAR(45) NULL,
    Dependency INT NOT NULL DEFAULT 0,
    ScheduledFor INT UNSIGNED NOT NULL DEFAULT 0,
    Command VARCHAR(64) NOT NULL DEFAULT '',
    CommandArguments VARCHAR(255) NOT NULL DEFAULT '',
    BeforeLoad TINYINT NOT NULL DEFAULT 0,
    Retry INT NOT NULL DEFAULT 3
);

-- Application mappings
CREATE TABLE application_mappings (
    ID INT UNSIGNED NOT NULL AUTO_INCREMENT PRIMARY KEY,
    Description VARCHAR(255) NOT NULL DEFAULT '',
    Protocol INT NOT NULL DEFAULT -1,
    Tos INT NOT NULL DEFAULT -1,
    Ip VARCHAR(45) NOT NULL DEFAULT '0.0.0.0',
    Mask INT NOT NULL DEFAULT -1,
    BeginPort INT NOT NULL DEFAULT -1,
    EndPort INT NOT NULL DEFAULT -1,
    NewPort INT UNSIGNED NOT NULL DEFAULT 0,
    Nbar2EngineId INT NOT NULL DEFAULT -1,
    Nbar2ApplicationId INT NOT NULL DEFAULT -1,
    RuleType VARCHAR(32) NOT NULL DEFAULT ''
);

CREATE TABLE protocol_definitions (
    ID INT UNSIGNED NOT NULL AUTO_INCREMENT PRIMARY KEY,
    Identifier VARCHAR(64) NOT NULL UNIQUE,
    Name VARCHAR(255) NOT NULL DEFAULT '',
    Encapsulation VARCHAR(255) NOT NULL DEFAULT '',
    Description VARCHAR(255) NULL
);

CREATE TABLE protocol_domains (
    ProtocolID INT UNSIGNED NOT NULL,
    DomainID INT NOT NULL,
    Name VARCHAR(255) NOT NULL DEFAULT '',
    Description VARCHAR(255) NULL,
    PRIMARY KEY (ProtocolID, DomainID)
);

CREATE TABLE protocol_groups (
    ProtocolID INT UNSIGNED NOT NULL,
    GroupID INT UNSIGNED NOT NULL,
    PRIMARY KEY (ProtocolID, GroupID)
);

CREATE TABLE protocolgroup_definitions (
    ID INT UNSIGNED NOT NULL AUTO_INCREMENT PRIMARY KEY,
    Name VARCHAR(64) NOT NULL UNIQUE
);

-- Views. routerId + 0 makes it BIGINT UNSIGNED (BigInteger); speeds are cast to SIGNED (Long).
CREATE VIEW agents_all_view AS
SELECT ad.ID, i.RouterId + 0 AS routerId, i.IfIndex, i.IfMapId AS PersistentIfIndex,
       inet6_ntoa(r.RouterAddress) AS RouterAddress, h.Address AS HarvesterAddress, 'Physical' AS AgentType,
       ad.DomainId, i.Enabled, ifnull(ad.Name, i.Name) AS Name, ifnull(ad.Description, i.Description) AS Description,
       CASE i.IfType WHEN 6 THEN 'Ethernet' WHEN 62 THEN 'Ethernet' WHEN 117 THEN 'Ethernet' WHEN 37 THEN 'ATM'
            WHEN 15 THEN 'FDDI' WHEN 32 THEN 'Frame Relay' WHEN 9 THEN 'Token Ring' WHEN 71 THEN 'LAN Wireless'
            WHEN 135 THEN 'VLAN' WHEN 166 THEN 'WAN MPLS' ELSE 'Unknown' END AS IfType,
       CAST(ifnull(ad.InSpeed, i.InSpeed) AS SIGNED) AS InSpeed, CAST(ifnull(ad.OutSpeed, i.OutSpeed) AS SIGNED) AS OutSpeed,
       i.LastFlow AS LastData, i.UpdatedOn
FROM agent_definitions ad JOIN interfaces i ON i.ID = ad.InterfaceId JOIN routers r ON r.ID = i.RouterId
     LEFT JOIN harvesters h ON h.HarvesterId = r.HarvesterID
UNION ALL
SELECT av.ID, i.RouterId + 0, av.PersistentId, av.PersistentId, inet6_ntoa(r.RouterAddress), h.Address, 'Virtual',
       av.DomainId, i.Enabled, av.Name, av.Description, av.Type, CAST(av.InSpeed AS SIGNED), CAST(av.OutSpeed AS SIGNED),
       i.LastFlow, av.UpdatedOn
FROM agents_virtual av JOIN agent_definitions ad ON ad.ID = av.ParentAgentId JOIN interfaces i ON i.ID = ad.InterfaceId
     JOIN routers r ON r.ID = i.RouterId LEFT JOIN harvesters h ON h.HarvesterId = r.HarvesterID
UNION ALL
SELECT ag.ID, CAST(0 AS UNSIGNED), ag.ID, ag.ID, '0.0.0.1', h.Address, 'Aggregate', ag.DomainId, ag.Enabled, ag.Name,
       ag.Description, ag.Type, ag.InSpeed, ag.OutSpeed, ag.LastData, ag.UpdatedOn
FROM agents_aggregate ag LEFT JOIN harvesters h ON h.HarvesterId = ag.HarvesterId;

CREATE VIEW agents_aggregate_view AS
SELECT ag.ID AS id, h.Address AS harvesterAddress, '0.0.0.1' AS routerAddress, ag.ID AS PersistentIfIndex,
       CAST(NULL AS CHAR(255)) AS routerName, ag.Name AS name, ag.Description AS description, ag.DomainId AS domainId
FROM agents_aggregate ag LEFT JOIN harvesters h ON h.HarvesterId = ag.HarvesterId;

CREATE VIEW routers_all_view AS
SELECT r.ID, inet6_ntoa(r.RouterAddress) AS RouterAddress, h.Address AS harvester
FROM routers r LEFT JOIN harvesters h ON h.HarvesterId = r.HarvesterID;

CREATE VIEW protocol_domain_name_view AS
SELECT p.ID, p.Identifier AS identifier, pd.Name
FROM protocol_definitions p LEFT JOIN protocol_domains pd ON pd.ProtocolID = p.ID AND pd.DomainID = 1;

-- Application mappings with their Name, found through the protocol identifier the code derives from
-- protocol and newPort (UDP root for 17, TCP root otherwise, then the port as 4 hex digits).
CREATE VIEW application_mappings_view AS
SELECT am.ID, pn.Name, am.Description, am.Protocol AS protocol, am.Tos AS tos, am.Ip AS ip, am.Mask AS mask,
       am.BeginPort AS beginPort, am.EndPort AS endPort, am.NewPort AS newPort, am.Nbar2EngineId AS nbar2EngineId,
       am.Nbar2ApplicationId AS nbar2ApplicationId, am.RuleType AS ruleType
FROM application_mappings am LEFT JOIN protocol_domain_name_view pn ON pn.identifier =
     concat(if(am.Protocol = 17, '100100000100000800000000110000', '100100000100000800000000060000'), lpad(hex(am.NewPort), 4, '0'));

CREATE PROCEDURE SyncRouterInterfaceAndAgentCounts() BEGIN END;

-- Required rows
INSERT INTO role_definitions (RoleID, Name, Description, Enabled) VALUES (1, 'Administrator', 'All rights', 'Y');
INSERT INTO role_access_rights (RoleId, AccessRightName, Enabled) VALUES
    (1, 'ViewProtocols', 'Y'), (1, 'ViewHosts', 'Y'), (1, 'ViewConversations', 'Y'), (1, 'ViewToS', 'Y'),
    (1, 'RunReports', 'Y'), (1, 'CreateReports', 'Y');
INSERT INTO user_definitions (UserID, RoleID, Name, AuthType, Enabled, PermissionID, Timezone, Culture, UserLevel)
    VALUES (1, 1, 'admin', 1, 'Y', 1, 'UTC', 'en_US', 1);

INSERT INTO domains (ID, ItemId, Name) VALUES (1, 1, 'Default Domain');
INSERT INTO interface_name_templates (TemplateId, Name, NameTemplate, DescriptionTemplate)
    VALUES (1, 'global-default', '[ifName|ifDescr]', '[ifAlias|ifDescr]');
INSERT INTO agentids (ID) VALUES (0);
INSERT INTO protocolgroup_definitions (ID, Name) VALUES (1, 'All Protocols'), (2, 'IP Protocols'), (3, 'TCP Protocols');
INSERT INTO revision_history (MajorVersion, MinorVersion, BuildNumber, Description) VALUES ('1', '0', '0', 'Initial installation');
INSERT INTO reporter_status (UpdateTime, MemoryUtilization, ReportStatus) VALUES (UNIX_TIMESTAMP(), 0, 'Running');

INSERT INTO parameter_descriptions (Parameter, DefaultValue, Level, Type, Description) VALUES
    ('agentAWOLLimit', '60m', 'Application', 'String', 'Time without flow data before an interface is reported missing'),
    ('AppMap_TCPRebasePort', '0', 'Application', 'Integer', 'TCP rebase port for application mappings'),
    ('AppMap_TOSMask', '255', 'Application', 'Integer', 'ToS mask for application mappings'),
    ('AppMap_UDPRebasePort', '0', 'Application', 'Integer', 'UDP rebase port for application mappings'),
    ('autoEnableInterfaces', 'False', 'Application', 'Boolean', 'Enable new interfaces found by a refresh'),
    ('defaultTZ', 'UTC', 'Application', 'String', 'Default time zone'),
    ('dropToZero', 'True', 'Application', 'Boolean', 'Show missing data as zero'),
    ('licensedDevices', '250', 'Application', 'Integer', 'Number of licensed devices'),
    ('ipflowControlValue', '10', 'Application', 'Integer', 'Interfaces covered by one device license'),
    ('PreserveToSMapProto', 'False', 'Application', 'Boolean', 'Keep the protocol of ToS mappings'),
    ('pumpBCMC', 'False', 'Application', 'Boolean', 'Pump broadcast and multicast traffic'),
    ('reporterIP', '127.0.0.1', 'Application', 'String', 'Address of the console'),
    ('reportServicePollingDelay', '60', 'Application', 'Integer', 'Report service polling delay in seconds'),
    ('ShowAggregationsInOverview', 'True', 'Application', 'Boolean', 'Show aggregations in the overview'),
    ('showNotes', 'True', 'Application', 'Boolean', 'Show notes'),
    ('trapDestination', '', 'Application', 'String', 'Trap destination'),
    ('trapsHaveUniqueDomain', 'False', 'Application', 'Boolean', 'Traps have a unique domain'),
    ('applicationMappingLastModified', '0', 'Application', 'Integer', 'Last change of the application mappings'),
    ('trapsLastDeployed', '0', 'Application', 'Integer', 'Last deployment of the traps'),
    ('trapsLastModified', '0', 'Application', 'Integer', 'Last change of the traps'),
    ('showDeviceName', 'True', 'Application', 'Boolean', 'Show device names'),
    ('emailFromAddress', '', 'Application', 'String', 'Sender address of e-mails'),
    ('emailSMTPServer', '', 'Application', 'String', 'SMTP server'),
    ('rtrDomains', '', 'Application', 'String', 'Router domain suffixes'),
    ('DNSDomains', '', 'Application', 'String', 'DNS domain suffixes'),
    ('bindState', 'Unregistered', 'System', 'String', 'Bind state'),
    ('watchdogCPUThreshold', '90', 'Watchdog', 'Integer', 'CPU threshold in percent'),
    ('watchdogDiskThreshold', '90', 'Watchdog', 'Integer', 'Disk threshold in percent'),
    ('watchdogMemoryThreshold', '90', 'Watchdog', 'Integer', 'Memory threshold in percent'),
    ('watchdogSnmpRetry', '1', 'Watchdog', 'Integer', 'SNMP retries'),
    ('watchdogSnmpTimeout', '5', 'Watchdog', 'Integer', 'SNMP timeout in seconds'),
    ('watchdogSystemCheck', '5', 'Watchdog', 'Integer', 'System check interval in minutes'),
    ('watchdogTrapDestination', '', 'Watchdog', 'String', 'Trap destination'),
    ('watchdogCommunity', 'public', 'Watchdog', 'String', 'SNMP community'),
    ('watchdogEmailDest', '', 'Watchdog', 'String', 'E-mail destination'),
    ('watchdogTrapCommunity', 'public', 'Watchdog', 'String', 'Trap community');

INSERT INTO system_settings (Parameter, Value) VALUES
    ('applicationMappingLastModified', '0'), ('trapsLastDeployed', '0'), ('trapsLastModified', '0');
