#!/bin/sh
# Stand-in host start: runs the update-server stand-in on 127.0.0.1:$UPDATE_PORT (serving run/updates) and the stand-in
# server in run/ with the built plug-in; console lines are read from standard input. Extra arguments name more worlds.
cd "$(dirname "$0")/.." || exit 1
JAR="$PWD/stubs/target/faithfulffa-stubs-1.0.jar"
PORT="${UPDATE_PORT:-8089}"
mkdir -p run/updates
java -cp "$JAR" standin.UpdateServer run/updates "$PORT" &
UPDATES=$!
trap 'kill $UPDATES; wait $UPDATES' EXIT
sleep 1
cd run && java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" -jar "$JAR" ../target/FaithfulFFA.jar "$@"
