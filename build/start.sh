#!/usr/bin/env bash
# The start: builds the app and runs it under Robolectric as a device would
# (start/com/talbebex/testar/start/Start.java), reading commands from FILE or standard input.
# Usage: bash build/start.sh [FILE]
set -euo pipefail
commands=""
[ $# -gt 0 ] && commands=$(realpath "$1")
cd "$(dirname "$0")/.."
mvn -B -q -ntp test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test < /dev/null
exec java -Drobolectric.usePreinstrumentedJars=false -Dstart.commands="$commands" \
    -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" org.junit.runner.JUnitCore com.talbebex.testar.start.Start
