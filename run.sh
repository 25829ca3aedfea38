#!/bin/bash
# Starts the program: ./run.sh DEPLOYMENT.ini[@MACHINE]  (deployment files: src/main/resources)
set -e
cd "$(dirname "$0")"
top=$PWD
if [ ! -f target/classes/testcases/scss/Main.class ] || [ ! -f target/classpath ] || [ ! -f target/libsony.so ] || [ ! -f target/hosts ]; then
  mvn -q -B compile
fi
# the cameras send decoder classes from /export; the class loader writes them to /import
mkdir -p /export/testcases/scss /import/testcases/scss
cp target/classes/testcases/scss/VideoStreamDecoder_*.class /export/testcases/scss/
cd target/classes
exec java -cp ".:$(cat "$top/target/classpath")" \
  -Djava.library.path="$top/target" \
  -Duidescription.url="file:$top/target/classes/uidescriptions/" \
  -Djdk.net.hosts.file="$top/target/hosts" \
  testcases.scss.Main "$@"
