#!/bin/bash
# Starts the program: ./run.sh DEPLOYMENT.ini[@MACHINE]  (deployment files: src/main/resources)
set -e
cd "$(dirname "$0")"
top=$PWD
if [ ! -f target/classes/testcases/scss/Main.class ] || [ ! -f target/classpath ] || [ ! -f target/libsony.so ]; then
  mvn -q -B compile
fi
# the cameras send decoder classes from /export; the class loader writes them to /import
mkdir -p /export/testcases/scss /import/testcases/scss
cp target/classes/testcases/scss/VideoStreamDecoder_*.class /export/testcases/scss/
# this host's name on a loopback address other than 127.0.0.1 (several Controllers on one host)
printf '127.0.0.2 %s\n127.0.0.1 localhost\n' "$(hostname)" > target/hosts
cd target/classes
exec java -cp ".:$(cat "$top/target/classpath")" \
  -Djava.library.path="$top/target" \
  -Duidescription.url="file:$top/target/classes/uidescriptions/" \
  -Djdk.net.hosts.file="$top/target/hosts" \
  testcases.scss.Main "$@"
