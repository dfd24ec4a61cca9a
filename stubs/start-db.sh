#!/usr/bin/env bash
# Starts the PostgreSQL stand-in for the VADIR database (see vadir.sql) as root: the cluster, the
# role and database named in database.properties, and the schema. Safe to run twice.
set -e
cd "$(dirname "$0")"
read version cluster port status _ < <(pg_lsclusters -h | head -1)
[ "$status" = online ] || pg_ctlcluster "$version" "$cluster" start
su postgres -c psql <<'SQL'
SELECT 'CREATE ROLE vadir LOGIN PASSWORD ''vadir''' WHERE NOT EXISTS (SELECT FROM pg_roles WHERE rolname = 'vadir') \gexec
SELECT 'CREATE DATABASE vadir OWNER vadir' WHERE NOT EXISTS (SELECT FROM pg_database WHERE datname = 'vadir') \gexec
SQL
PGPASSWORD=vadir PGOPTIONS="-c client_min_messages=warning" psql -q -v ON_ERROR_STOP=1 -h localhost -p "$port" -U vadir -d vadir -f vadir.sql
