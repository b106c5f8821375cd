#!/usr/bin/env python3
"""Stand-in for the chart service ("Opasa"), a server that commands the devices and can't be had
here (loopback only).

POST /op/chartapp/chartdetail with the form field ids (a JSON array of chart ids) answers
{"success": true, "data": [...]} with the known charts of its chart table, charts.json.
POST /op/charts checks date, chart (a known key), store, json (a JSON array of
[package, icon, title]), country and country2, keeps what it accepts and answers success true or
false. GET /op/accepted reads back what it accepted.

usage: chart_service.py PORT
"""
import http.server
import json
import os
import re
import sys
import urllib.parse

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'charts.json')) as table:
    CHARTS = json.load(table)
ACCEPTED = []


def load_json(text):
    try:
        return json.loads(text)
    except (TypeError, ValueError):
        return None


def chart_detail(form):
    ids = load_json(form.get('ids'))
    if not isinstance(ids, list):
        return {'success': False}
    return {'success': True, 'data': [chart for chart in CHARTS if chart['id'] in ids]}


def post_chart(form):
    apps = load_json(form.get('json'))
    country = form.get('country', '')
    accepted = (re.fullmatch(r'\d{8}', form.get('date', '')) is not None
                and form.get('chart') in [chart['key'] for chart in CHARTS]
                and form.get('store') == 'gm'
                and isinstance(apps, list)
                and all(isinstance(app, list) and len(app) == 3 for app in apps)
                and re.fullmatch(r'[a-z]{2}', country) is not None
                and form.get('country2', '').startswith(country))
    if accepted:
        ACCEPTED.append(dict(form, json=apps))
    return {'success': accepted}


class ChartServiceHandler(http.server.BaseHTTPRequestHandler):

    def do_GET(self):
        if self.path == '/op/accepted':
            self.reply(ACCEPTED)
        else:
            self.send_error(404)

    def do_POST(self):
        routes = {'/op/chartapp/chartdetail': chart_detail, '/op/charts': post_chart}
        if self.path not in routes:
            self.send_error(404)
            return
        length = int(self.headers.get('Content-Length') or 0)
        form = dict(urllib.parse.parse_qsl(self.rfile.read(length).decode(), keep_blank_values=True))
        self.reply(routes[self.path](form))

    def reply(self, value):
        data = json.dumps(value).encode()
        self.send_response(200)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == '__main__':
    http.server.ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1])), ChartServiceHandler).serve_forever()
