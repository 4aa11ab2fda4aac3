#!/usr/bin/env bash
# The start: builds the app, then has Robolectric play the phone and start the launcher activity
# (or the activity named first, with am-start style extras). Prints the screen, writes target/start/*.png.
#   bash tools/start.sh [activity class] [-a action] [-d uri] [--es|--ei|--el|--ez|--ef key value]...
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test-classpath.txt
cp=$(cat target/test-classpath.txt)
android_all=$(tr ':' '\n' <<<"$cp" | grep '/android-all-.*\.jar$' | head -1)
exec java -Xmx4g -Drobolectric.usePreinstrumentedJars=false -Drobolectric.offline=true \
  -Drobolectric.dependency.dir="$(dirname "$android_all")" \
  -cp "target/test-classes:target/classes:target/aar-test-classes:$cp" com.miravex.autohome.AppStart "$@"
