-- Stands in for the Openfire XMPP server (Commons.XMPP_HOST:5222); template: stubs/start writes it to target/stubs with @RUN@ filled in.
prosody_user = "root"
prosody_group = "root"
run_as_root = true
data_path = "@RUN@/prosody"
certificates = "@RUN@/prosody"
plugin_paths = {}
log = { info = "*console" }

-- STARTTLS offered, as Openfire does, with the stand-in's certificate (stubs/start); plain SASL (what Smack 3.2.1
-- uses) and legacy jabber:iq:auth, allowed with or without TLS
ssl = { key = "@RUN@/standin.key", certificate = "@RUN@/standin.crt" }
authentication = "internal_plain"
storage = "internal"
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = false
c2s_ports = { 5222 }
c2s_interfaces = { "127.0.0.1" }

modules_enabled = { "roster", "saslauth", "legacyauth", "disco", "ping", "posix", "tls" }
-- no offline store: a notify sent while the app is offline is dropped, it pulls over HTTP when it logs in
modules_disabled = { "offline", "s2s" }

VirtualHost "msg.vendor.example"
