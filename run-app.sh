#!/usr/bin/env bash
# Starts the LTM stand-in from stubs/ (unless one already listens on 127.0.0.1:5096), then the app
# under Robolectric: it prints what the main screen shows and writes target/screenshot.png.
set -e
cd "$(dirname "$0")"
java stubs/LtmStandIn.java & standin=$!
trap 'kill $standin 2>/dev/null || true' EXIT
sleep 2
mvn -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
