#!/bin/bash
# Starts the app for a person under Robolectric: commands on stdin (tree, click <id>, item <list id> <n>,
# type <id> <text>, menu <item id>, back, dialog, dialog-button, dialog-item <n>, link <url>,
# start <activity class> [name=value ...], airplane on|off, log, wait <s>, shot, quit); see README.md.
# Usage: ./run.sh [site-folder]   (default: a fresh copy of stubs/site in a temp folder)
set -e
cd "$(dirname "$0")"
echo "Screenshots go to $(pwd)/target/session/"
mvn -q test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test
if [ -n "$1" ]; then
  site="$1"
else
  site="$(mktemp -d)"
  cp -r stubs/site/. "$site"
fi
if (exec 3<>/dev/tcp/127.0.0.1/8765) 2>/dev/null; then
  echo "port 8765 is already in use (another server or a test run?)" >&2; exit 1
fi
rm -rf target/session
mkdir -p target/session
java stubs/standin/StandInServer.java 8765 "$site" &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for i in $(seq 1 100); do
  (exec 3<>/dev/tcp/127.0.0.1/8765) 2>/dev/null && break
  kill -0 $server 2>/dev/null || { echo "stand-in server did not start" >&2; exit 1; }
  sleep 0.2
done
set +e
java -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:$(cat target/cp.txt):target/aar/monitor/classes.jar" \
  com.cyvotia.app845378.AppSession
