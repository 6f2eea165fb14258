#!/bin/sh
# Plays the example: builds the stand-ins, the mod and the example (tests skipped), then runs the
# program with the mixin agent. Steve's chat commands are read from standard input, one a line.
set -e
root=$(cd "$(dirname "$0")/.." && pwd)
mvn -q -B -f "$root/pom.xml" -pl example -am -DskipTests package >&2
cd "$root/example/target"
exec java -javaagent:"$root/stubs/target/travelers-stubs-1.0.0.jar" -cp "classes:$(cat classpath.txt)" belvemex.example.ExampleMain
