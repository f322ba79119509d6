-- Rows the service tests read and change; loaded again before each test class.
DELETE FROM harvesters WHERE HarvesterId IN (1, 2) OR Address IN ('127.0.0.1', '127.0.0.3');
INSERT INTO harvesters (HarvesterId, Address, Description, DomainId) VALUES (1, '127.0.0.1', 'harvester-1', 1);
REPLACE INTO harvester_status (HarvesterID, Address, UpdateTime, MemoryUtilization, HarvestStatus)
    VALUES (1, '127.0.0.1', UNIX_TIMESTAMP(), 20, 'Running');
REPLACE INTO snmpprofiles (ID, ItemId, Name) VALUES (1, 1, 'public-v2');
DELETE FROM routers WHERE ID IN (1, 2);
INSERT INTO routers (ID, RouterAddress, RouterName, HarvesterID, ProfileId, SysName, LastData) VALUES
    (1, inet6_aton('10.1.1.1'), 'router-1', 1, 1, 'edge-router-1', UNIX_TIMESTAMP()),
    (2, inet6_aton('10.1.1.2'), 'router-2', 1, 1, 'edge-router-2', 0);
DELETE FROM interfaces WHERE RouterId IN (1, 2);
INSERT INTO interfaces (ID, RouterId, IfMapId, Enabled, IfIndex, IfName, IfType, Speed, InSpeed, OutSpeed, Name, LastFlow) VALUES
    (11, 1, 1001, 'Y', 1, 'ge-0/0/1', 6, 1000000000, 1000000000, 1000000000, 'uplink-1', UNIX_TIMESTAMP()),
    (12, 1, 1002, 'Y', 2, 'ge-0/0/2', 6, 1000000000, 1000000000, 1000000000, 'uplink-2', UNIX_TIMESTAMP()),
    (13, 1, 1003, 'N', 3, 'ge-0/0/3', 6, 100000000, 100000000, 100000000, 'spare', 0),
    (21, 2, 2001, 'Y', 1, 'eth0', 6, 100000000, 100000000, 100000000, 'core-1', 0),
    (22, 2, 2002, 'Y', 2, 'eth1', 6, 100000000, 100000000, 100000000, 'core-2', 0);
DELETE FROM agent_definitions WHERE ID IN (101, 102, 103, 201, 202);
DELETE FROM agent_definitions_deleted WHERE ID IN (101, 102, 103, 201, 202);
INSERT INTO agent_definitions (ID, InterfaceId) VALUES (101, 11), (102, 12), (103, 13), (201, 21), (202, 22);
DELETE FROM database_servers_scheduler;
DELETE FROM role_definitions WHERE RoleID = 2;
DELETE FROM role_access_rights WHERE RoleId = 2;
INSERT INTO role_definitions (RoleID, Name, Enabled) VALUES (2, 'Viewer', 'Y');
INSERT INTO role_access_rights (RoleId, AccessRightName, Enabled) VALUES (2, 'ViewProtocols', 'Y'), (2, 'ViewHosts', 'N');
DELETE FROM user_definitions WHERE Name IN ('viewer', 'disabled');
INSERT INTO user_definitions (UserID, RoleID, Name, Enabled, UserLevel) VALUES (2, 2, 'viewer', 'Y', 4), (3, 2, 'disabled', 'N', 1);
DELETE FROM archive15.protocol_traffic;
INSERT INTO archive15.protocol_traffic (router, interface, timestamp, protocol, inoctets, outoctets) VALUES
    (inet_aton('10.1.1.1'), 1001, UNIX_TIMESTAMP() - 900, 6, 3000, 1000),
    (inet_aton('10.1.1.1'), 1001, UNIX_TIMESTAMP() - 900, 17, 500, 250);
DELETE FROM archive.protocol_traffic;
INSERT INTO archive.protocol_traffic (router, interface, timestamp, protocol, inoctets, outoctets) VALUES
    (inet_aton('10.1.1.1'), 1001, UNIX_TIMESTAMP() - 120, 6, 60, 20);
