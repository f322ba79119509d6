-- Traffic tables of a harvester archive (HarvesterArchive.dbName at 1 minute, HarvesterArchive15.dbName at 15 minutes).
-- router and nexthop are IPv4 as inet_aton(), host columns inet6_aton(); interface is the PersistentIfIndex;
-- timestamp is epoch seconds; octets are DOUBLE so that sum() comes back as Double.
CREATE TABLE protocol_traffic (
    router INT UNSIGNED NOT NULL, interface INT UNSIGNED NOT NULL, timestamp INT UNSIGNED NOT NULL,
    protocol INT UNSIGNED NOT NULL DEFAULT 0,
    inoctets DOUBLE NOT NULL DEFAULT 0, outoctets DOUBLE NOT NULL DEFAULT 0,
    KEY (router, interface, timestamp)
);

CREATE TABLE host_traffic (
    router INT UNSIGNED NOT NULL, interface INT UNSIGNED NOT NULL, timestamp INT UNSIGNED NOT NULL,
    host VARBINARY(16) NOT NULL, protocol INT UNSIGNED NOT NULL DEFAULT 0,
    inoctets DOUBLE NOT NULL DEFAULT 0, outoctets DOUBLE NOT NULL DEFAULT 0,
    KEY (router, interface, timestamp)
);

CREATE TABLE conversation_traffic (
    router INT UNSIGNED NOT NULL, interface INT UNSIGNED NOT NULL, timestamp INT UNSIGNED NOT NULL,
    host1 VARBINARY(16) NOT NULL, host2 VARBINARY(16) NOT NULL, protocol INT UNSIGNED NOT NULL DEFAULT 0,
    inoctets DOUBLE NOT NULL DEFAULT 0, outoctets DOUBLE NOT NULL DEFAULT 0,
    KEY (router, interface, timestamp)
);

CREATE TABLE tos_traffic (
    router INT UNSIGNED NOT NULL, interface INT UNSIGNED NOT NULL, timestamp INT UNSIGNED NOT NULL,
    tos INT UNSIGNED NOT NULL DEFAULT 0,
    inoctets DOUBLE NOT NULL DEFAULT 0, outoctets DOUBLE NOT NULL DEFAULT 0,
    KEY (router, interface, timestamp)
);

CREATE TABLE tos_protocol_traffic (
    router INT UNSIGNED NOT NULL, interface INT UNSIGNED NOT NULL, timestamp INT UNSIGNED NOT NULL,
    tos INT UNSIGNED NOT NULL DEFAULT 0, protocol INT UNSIGNED NOT NULL DEFAULT 0,
    inoctets DOUBLE NOT NULL DEFAULT 0, outoctets DOUBLE NOT NULL DEFAULT 0,
    KEY (router, interface, timestamp)
);

CREATE TABLE tos_host_traffic (
    router INT UNSIGNED NOT NULL, interface INT UNSIGNED NOT NULL, timestamp INT UNSIGNED NOT NULL,
    tos INT UNSIGNED NOT NULL DEFAULT 0, host VARBINARY(16) NOT NULL,
    inoctets DOUBLE NOT NULL DEFAULT 0, outoctets DOUBLE NOT NULL DEFAULT 0,
    KEY (router, interface, timestamp)
);

CREATE TABLE tos_conversation_traffic (
    router INT UNSIGNED NOT NULL, interface INT UNSIGNED NOT NULL, timestamp INT UNSIGNED NOT NULL,
    tos INT UNSIGNED NOT NULL DEFAULT 0, host1 VARBINARY(16) NOT NULL, host2 VARBINARY(16) NOT NULL,
    inoctets DOUBLE NOT NULL DEFAULT 0, outoctets DOUBLE NOT NULL DEFAULT 0,
    KEY (router, interface, timestamp)
);

CREATE TABLE as_traffic (
    router INT UNSIGNED NOT NULL, interface INT UNSIGNED NOT NULL, timestamp INT UNSIGNED NOT NULL,
    asNum INT UNSIGNED NOT NULL DEFAULT 0,
    inoctets DOUBLE NOT NULL DEFAULT 0, outoctets DOUBLE NOT NULL DEFAULT 0,
    KEY (router, interface, timestamp)
);

CREATE TABLE as_nexthop_traffic (
    router INT UNSIGNED NOT NULL, interface INT UNSIGNED NOT NULL, timestamp INT UNSIGNED NOT NULL,
    asNum INT UNSIGNED NOT NULL DEFAULT 0, nexthop INT UNSIGNED NOT NULL DEFAULT 0,
    inoctets DOUBLE NOT NULL DEFAULT 0, outoctets DOUBLE NOT NULL DEFAULT 0,
    KEY (router, interface, timestamp)
);
