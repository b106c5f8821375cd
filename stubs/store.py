#!/usr/bin/env python3
"""Stand-in for the Google Play store web pages, which can't be had here (loopback only).

An HTTP proxy: it answers CONNECT for play.google.com:443 and ends TLS there with a certificate for
play.google.com that it makes at start (openssl, in TRUSTSTORE's folder), exported with keytool to
the PKCS12 trust store TRUSTSTORE (password "changeit") that the JVM is given as javax.net.ssl.trustStore. Inside the
tunnel it serves the store page (GET /store/apps: the country at [0][0][19] of _CONFIG, and
Set-Cookie headers) and the collection pages (POST .../collection/CHART, top-level or under
category/CATEGORY/), paged by the form's start and num from a small catalogue.

usage: store.py PORT TRUSTSTORE [COUNTRY]
"""
import http.server
import json
import os
import re
import ssl
import subprocess
import sys
import urllib.parse

HOST = 'play.google.com'
CATEGORIES = ['GAME', 'TOOLS', 'SOCIAL']
CATALOGUE = [('com.example.app%d' % i, 'App %d' % i, CATEGORIES[i % len(CATEGORIES)]) for i in range(150)]
DEFAULT_PAGE = 60
COLLECTION = re.compile(r'^/store/apps/(?:category/([^/]+)/)?collection/[^/?]+$')


def make_tls_context(truststore):
    folder = os.path.dirname(os.path.abspath(truststore))
    cert, key = os.path.join(folder, 'cert.pem'), os.path.join(folder, 'key.pem')
    subprocess.run(['openssl', 'req', '-x509', '-newkey', 'rsa:2048', '-nodes', '-days', '2',
                    '-subj', '/CN=' + HOST, '-addext', 'subjectAltName=DNS:' + HOST,
                    '-keyout', key, '-out', cert], check=True, capture_output=True)
    if os.path.exists(truststore):
        os.remove(truststore)
    subprocess.run(['keytool', '-importcert', '-noprompt', '-alias', HOST, '-file', cert,
                    '-keystore', truststore, '-storetype', 'PKCS12', '-storepass', 'changeit'],
                   check=True, capture_output=True)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(cert, key)
    return context


class StoreHandler(http.server.BaseHTTPRequestHandler):

    def do_CONNECT(self):
        if self.path != HOST + ':443':
            self.send_error(403, 'Only %s:443 is served' % HOST)
            return
        self.send_response(200, 'Connection established')
        self.end_headers()
        self.close_connection = True
        try:
            tunnel = self.server.tls.wrap_socket(self.connection, server_side=True)
        except (ssl.SSLError, OSError):
            return
        # Serves the requests that come through the tunnel, then closes it.
        StoreHandler(tunnel, self.client_address, self.server)

    def do_GET(self):
        if urllib.parse.urlsplit(self.path).path != '/store/apps':
            self.send_error(404)
            return
        config = [[[''] * 19 + [self.server.country]]]
        body = '<html><script>var _CONFIG=%s;</script></html>' % json.dumps(config)
        self.reply(body, [('Set-Cookie', 'a=1; Path=/'), ('Set-Cookie', 'b=2; HttpOnly')])

    def do_POST(self):
        match = COLLECTION.match(self.path)
        if not match:
            self.send_error(404)
            return
        length = int(self.headers.get('Content-Length') or 0)
        form = urllib.parse.parse_qs(self.rfile.read(length).decode())
        start = int(form.get('start', ['0'])[0])
        num = int(form.get('num', [str(DEFAULT_PAGE)])[0])
        apps = [app for app in CATALOGUE if match.group(1) in (None, app[2])][start:start + num]
        nodes = ''.join('<div class="card" data-docid="%s"><img class="cover-image" alt="%s" '
                        'src="https://lh3.example/%s.png"></div>' % (package, title, package)
                        for package, title, _ in apps)
        self.reply('<html><body>%s</body></html>' % nodes, [])

    def reply(self, body, headers):
        data = body.encode()
        self.send_response(200)
        self.send_header('Content-Type', 'text/html; charset=utf-8')
        self.send_header('Content-Length', str(len(data)))
        for name, value in headers:
            self.send_header(name, value)
        self.end_headers()
        self.wfile.write(data)


def main():
    port, truststore = int(sys.argv[1]), sys.argv[2]
    tls = make_tls_context(truststore)
    server = http.server.ThreadingHTTPServer(('127.0.0.1', port), StoreHandler)
    server.tls = tls
    server.country = sys.argv[3] if len(sys.argv) > 3 else 'US'
    server.serve_forever()


if __name__ == '__main__':
    main()
