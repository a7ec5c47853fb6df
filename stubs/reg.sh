#!/usr/bin/env bash
# Stand-in for Windows' reg.exe: answers `reg query "KEY" /v "NAME"` from the stand-in registry
# file that STUB_REGISTRY names (key, value name and data, tab-separated, one value a line).
# ZoomTextWrapper splits its command line on single spaces, so the words are joined back here.
if [[ "$*" =~ ^query\ \"(.*)\"\ /v\ \"(.*)\"$ ]]; then
    key=${BASH_REMATCH[1]} name=${BASH_REMATCH[2]}
    data=$(key=$key name=$name awk -F '\t' \
        '$1 == ENVIRON["key"] && $2 == ENVIRON["name"] { print $3; exit }' "$STUB_REGISTRY")
    if [ -n "$data" ]; then
        printf '\n%s\n    %s    REG_SZ    %s\n\n' "$key" "$name" "$data"
        exit 0
    fi
fi
echo "ERROR: The system was unable to find the specified registry key or value." >&2
exit 1
