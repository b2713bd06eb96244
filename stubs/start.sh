#!/bin/bash
# Starts the stand-ins for the company's two servers, fresh each time (see StandInServer.java):
# MariaDB (Debian's mariadb-server) seeded from stubs/mysql.sql on 127.0.0.1:13306, and the HTTP
# server on 127.0.0.1:18080 that answers awnshvs.php from MariaDB and cwnsh.aspx from H2.
# Usage: bash stubs/start.sh        (bash stubs/start.sh stop ends both)
set -e
cd "$(dirname "$0")/.."
RUN=${STUB_RUN_DIR:-/tmp/unfinished-stubs}
PORT=18080
mkdir -p "$RUN" target/stubs-lib target/stubs-classes
[ -f "$RUN/server.pid" ] && kill "$(cat "$RUN/server.pid")" 2>/dev/null && sleep 1 || true
rm -f "$RUN/server.pid"
if [ "$1" = stop ]; then
    [ -f "$RUN/mariadb.pid" ] && kill "$(cat "$RUN/mariadb.pid")" 2>/dev/null || true
    exit 0
fi

if ! command -v mariadbd >/dev/null; then
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
if ! mariadb-admin --socket="$RUN/mysql.sock" -uroot ping >/dev/null 2>&1; then
    if [ ! -d "$RUN/mariadb/mysql" ]; then
        mariadb-install-db --no-defaults --datadir="$RUN/mariadb" --user="$(id -un)" \
            --auth-root-authentication-method=normal >"$RUN/install.log" 2>&1
    fi
    mariadbd --no-defaults --datadir="$RUN/mariadb" --socket="$RUN/mysql.sock" --port=13306 \
        --bind-address=127.0.0.1 --pid-file="$RUN/mariadb.pid" --user="$(id -un)" \
        --character-set-server=utf8mb4 --collation-server=utf8mb4_unicode_ci >"$RUN/mariadb.log" 2>&1 &
    for i in $(seq 60); do
        mariadb-admin --socket="$RUN/mysql.sock" -uroot ping >/dev/null 2>&1 && break
        sleep 0.5
    done
fi
mariadb --socket="$RUN/mysql.sock" -uroot --default-character-set=utf8mb4 < stubs/mysql.sql

if [ ! -f target/stubs-lib/h2.jar ] || [ ! -f target/stubs-lib/mariadb.jar ]; then
    for a in com.h2database:h2:2.2.224 org.mariadb.jdbc:mariadb-java-client:3.5.1; do
        mvn -B -q org.apache.maven.plugins:maven-dependency-plugin:3.6.1:copy -Dartifact=$a \
            -DoutputDirectory=target/stubs-lib -Dmdep.stripVersion=true
    done
    mv target/stubs-lib/mariadb-java-client.jar target/stubs-lib/mariadb.jar
fi
CP="target/stubs-classes:target/stubs-lib/h2.jar:target/stubs-lib/mariadb.jar"
javac -encoding UTF-8 -nowarn -d target/stubs-classes -cp "$CP" stubs/StandInServer.java
nohup java -Dfile.encoding=UTF-8 -cp "$CP" StandInServer $PORT \
    "jdbc:mariadb://127.0.0.1:13306/awnsh?user=stub&password=stub" stubs/mssql.sql >"$RUN/server.log" 2>&1 &
echo $! > "$RUN/server.pid"
for i in $(seq 60); do
    grep -q listening "$RUN/server.log" 2>/dev/null && exit 0
    kill -0 "$(cat "$RUN/server.pid")" 2>/dev/null || break
    sleep 0.5
done
cat "$RUN/server.log" >&2
exit 1
