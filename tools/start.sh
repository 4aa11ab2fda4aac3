#!/usr/bin/env bash
# The start: builds the app, then has Robolectric play the phone and start the launcher activity
# (or the activity named first, with am-start style extras). Prints the screen, writes target/start/*.png.
#   bash tools/start.sh [activity class] [-a action] [-d uri] [--es|--ei|--el|--ez|--ef key value]...
#       [--tap TEXT]... [--type TEXT VALUE]... [--enter] [--back] [--deny] [--hosts FILE]
# --hosts FILE: the phone's name resolution, lines "127.0.0.1 host.name" (the JVM's jdk.net.hosts.file).
set -euo pipefail
cd "$(dirname "$0")/.."
args=(); jvm=()
while [ $# -gt 0 ]; do
  if [ "$1" = --hosts ]; then jvm=(-Djdk.net.hosts.file="$(realpath "$2")"); shift 2; else args+=("$1"); shift; fi
done
mvn -q test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test-classpath.txt
cp=$(cat target/test-classpath.txt)
android_all=$(tr ':' '\n' <<<"$cp" | grep '/android-all-.*\.jar$' | head -1)
exec java -Xmx4g -Drobolectric.usePreinstrumentedJars=false -Drobolectric.offline=true "${jvm[@]}" \
  -Drobolectric.dependency.dir="$(dirname "$android_all")" \
  -cp "target/test-classes:target/classes:target/aar-test-classes:$cp" com.miravex.autohome.AppStart "${args[@]}"
