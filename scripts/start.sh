#!/usr/bin/env bash
# Starts the whole service on this machine: the private MariaDB, the harvester stand-in (stubs/) on
# 127.0.0.1:8066 and the OData service, built first when its jar is missing.
set -euo pipefail
ROOT="$(cd "$(dirname "$0")/.." && pwd)"
"$ROOT/scripts/mariadb.sh"
if ! (exec 3<>/dev/tcp/127.0.0.1/8066) 2>/dev/null; then
    (cd "$ROOT" && setsid nohup java stubs/HarvesterStub.java > .run/stub.log 2>&1 &)
    echo "Harvester stand-in on http://127.0.0.1:8066/collector and /poller"
fi
JAR="$ROOT/001_ca/target/odata-service-1.0.0.jar"
[ -f "$JAR" ] || (cd "$ROOT" && mvn -q -B install -DskipTests)
PORT="$(sed -n 's/^server\.port=//p' "$ROOT/001_ca/src/main/resources/application.properties")"
echo "OData service on http://127.0.0.1:$PORT/odata/ (HTTP Basic, user admin)"
cd "$ROOT/001_ca" && exec java -jar "$JAR" "$@"
