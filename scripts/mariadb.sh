#!/usr/bin/env bash
# Starts the service's private MariaDB (data in .run/mariadb, port ReporterAnalyzer.dbPort of
# 001_ca/config/app.properties). A new data dir gets the four databases, the user and the schema.
# Running it again while the server answers does nothing.
set -euo pipefail

ROOT="$(cd "$(dirname "$0")/.." && pwd)"
RUN="$ROOT/.run"
DATA="$RUN/mariadb"
CNF="$RUN/mariadb.cnf"
SOCK="$RUN/mariadb.sock"
SQL="$ROOT/001_ca/src/main/resources/db"
PORT="$(sed -n 's/^ReporterAnalyzer\.dbPort=\s*//p' "$ROOT/001_ca/config/app.properties" | tr -d '\r ')"
[ -n "$PORT" ] || { echo "ReporterAnalyzer.dbPort not found" >&2; exit 1; }

if ! command -v mariadbd >/dev/null && [ ! -x /usr/sbin/mariadbd ]; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
export PATH="$PATH:/usr/sbin"

ping_db() { mariadb-admin --no-defaults --socket="$SOCK" -uroot ping >/dev/null 2>&1; }
if ping_db; then
    echo "MariaDB already running on port $PORT"
    exit 0
fi

mkdir -p "$RUN"
cat > "$CNF" <<EOF
[mysqld]
user=root
datadir=$DATA
socket=$SOCK
pid-file=$RUN/mariadb.pid
log-error=$RUN/mariadb.err
port=$PORT
bind-address=0.0.0.0
lower_case_table_names=1
character-set-server=utf8mb4
collation-server=utf8mb4_general_ci
EOF

if [ ! -d "$DATA/mysql" ]; then
    mariadb-install-db --defaults-file="$CNF" --user=root --skip-test-db \
        --auth-root-authentication-method=socket >"$RUN/mariadb-install.log" 2>&1 \
        || { cat "$RUN/mariadb-install.log" >&2; exit 1; }
fi

rm -f "$RUN/mariadb.pid" "$SOCK"
setsid nohup mariadbd --defaults-file="$CNF" --user=root >/dev/null 2>&1 </dev/null &
for _ in $(seq 60); do ping_db && break; sleep 1; done
ping_db || { echo "MariaDB did not start, see $RUN/mariadb.err" >&2; tail -20 "$RUN/mariadb.err" >&2; exit 1; }

if [ ! -f "$DATA/schema.loaded" ]; then
    sql() { mariadb --no-defaults --socket="$SOCK" -uroot "$@"; }
    for host in $(sql -N -e "SELECT Host FROM mysql.user WHERE User=''"); do
        sql -e "DROP USER ''@'$host'"
    done
    sql -e "CREATE USER IF NOT EXISTS 'odata'@'%' IDENTIFIED BY 'secret'"
    for db in reporter harvester archive archive15; do
        sql -e "DROP DATABASE IF EXISTS $db; CREATE DATABASE $db; GRANT ALL PRIVILEGES ON $db.* TO 'odata'@'%'"
    done
    sql reporter < "$SQL/reporter.sql"
    sql harvester < "$SQL/harvester.sql"
    sql archive < "$SQL/archive.sql"
    sql archive15 < "$SQL/archive.sql"
    touch "$DATA/schema.loaded"
fi
echo "MariaDB running on port $PORT (socket $SOCK)"
