# Stand-in for the catalogue's REST backend (PostgREST style), which can't be had here.
# Serves the tables in stubs/catalogue.json (GET /apps, /categories, /releases, /banners)
# with eq / or(ilike, eq) filters, order, offset and limit, plus placeholder images and APKs.
# Usage: python3 stubs/backend.py [PORT]   (default 8080, 0 = any free port; binds 127.0.0.1)
import json
import os
import re
import struct
import sys
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "catalogue.json"), encoding="utf-8") as f:
    TABLES = json.load(f)

DATA_BASE = "http://127.0.0.1:8080/"
# Mid-dark saturated colours: white text stays readable on all of them.
PALETTE = [(0x1E, 0x88, 0xE5), (0x43, 0xA0, 0x47), (0xE5, 0x39, 0x35), (0x8E, 0x24, 0xAA),
           (0xF4, 0x51, 0x1E), (0x00, 0x89, 0x7B), (0x39, 0x49, 0xAB), (0xC2, 0x18, 0x5B),
           (0x6D, 0x4C, 0x41), (0x00, 0x83, 0x8F)]
EMPTY_ZIP = b"PK\x05\x06" + b"\x00" * 18


class BadRequest(Exception):
    pass


def png(rgb, size=96):
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    raw = (b"\x00" + bytes(rgb) * size) * size
    header = struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", header)
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def as_text(value):
    """A cell as PostgREST compares it: strings as is, everything else as JSON text."""
    return value if isinstance(value, str) else json.dumps(value)


def ilike(value, pattern):
    regex, i = "", 0
    while i < len(pattern):
        c = pattern[i]
        if c == "\\" and i + 1 < len(pattern):
            regex, i = regex + re.escape(pattern[i + 1]), i + 1
        elif c in "*%":
            regex += ".*"
        elif c == "_":
            regex += "."
        else:
            regex += re.escape(c)
        i += 1
    return re.fullmatch(regex, value, re.IGNORECASE | re.DOTALL) is not None


def split_top(text):
    """Split on commas outside parentheses and double quotes (where a backslash escapes)."""
    parts, depth, quoted, escaped, cur = [], 0, False, False, ""
    for c in text:
        if escaped:
            escaped = False
        elif quoted and c == "\\":
            escaped = True
        elif c == '"':
            quoted = not quoted
        elif not quoted and c in "()":
            depth += 1 if c == "(" else -1
        elif c == "," and depth == 0 and not quoted:
            parts.append(cur)
            cur = ""
            continue
        cur += c
    return parts + [cur]


def check_column(column, columns):
    if column not in columns:
        raise BadRequest(f"column {column} does not exist")


def condition(expr, columns):
    """'col.op.value' -> predicate over a row."""
    column, op, value = (expr.split(".", 2) + ["", ""])[:3]
    check_column(column, columns)
    if len(value) >= 2 and value[0] == value[-1] == '"':
        value = re.sub(r"\\(.)", r"\1", value[1:-1], flags=re.DOTALL)
    if op == "eq":
        return lambda row: as_text(row.get(column)) == value
    if op == "ilike":
        return lambda row: ilike(as_text(row.get(column)), value)
    raise BadRequest(f"unsupported operator '{op}' in '{expr}'")


def sort_key(value):
    if isinstance(value, str):
        return (False, value.lower())
    if isinstance(value, (dict, list)):
        return (False, json.dumps(value))
    return (value is None, value)


def query(rows, params):
    columns = set().union(*(row.keys() for row in rows)) if rows else set()
    preds, order, offset, limit = [], [], 0, None
    for key, value in params:
        if key == "select":
            continue
        elif key == "or":
            if not (value.startswith("(") and value.endswith(")")):
                raise BadRequest(f"bad or= filter: {value}")
            conds = [condition(c.strip(), columns) for c in split_top(value[1:-1])]
            preds.append(lambda row, conds=conds: any(p(row) for p in conds))
        elif key == "order":
            for item in value.split(","):
                column, _, rest = item.strip().partition(".")
                direction = rest.split(".")[0] or "asc"
                check_column(column, columns)
                if direction not in ("asc", "desc"):
                    raise BadRequest(f"bad order direction in '{item}'")
                order.append((column, direction == "desc"))
        elif key in ("limit", "offset"):
            if not value.isdigit():
                raise BadRequest(f"bad {key}: '{value}'")
            if key == "limit":
                limit = int(value)
            else:
                offset = int(value)
        else:
            preds.append(condition(f"{key}.{value}", columns))
    rows = [row for row in rows if all(p(row) for p in preds)]
    for column, desc in reversed(order):  # stable sorts, last key first
        rows.sort(key=lambda row: sort_key(row.get(column)), reverse=desc)
    rows = rows[offset:]
    return rows if limit is None else rows[:limit]


class Handler(BaseHTTPRequestHandler):
    def log_message(self, format, *args):
        pass

    def send(self, status, body, content_type):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def send_json(self, status, data):
        base = f"http://127.0.0.1:{self.server.server_address[1]}/"
        text = json.dumps(data, ensure_ascii=False).replace(DATA_BASE, base)
        self.send(status, text.encode("utf-8"), "application/json; charset=utf-8")

    def do_GET(self):
        url = urlsplit(self.path)
        path = url.path.strip("/")
        if path.startswith("images/") and path.endswith(".png"):
            name = path[len("images/"):-len(".png")]
            colour = PALETTE[zlib.crc32(name.encode("utf-8")) % len(PALETTE)]
            return self.send(200, png(colour), "image/png")
        if path.startswith("apk/") and path.endswith(".apk") and "/" not in path[4:]:
            return self.send(200, EMPTY_ZIP, "application/vnd.android.package-archive")
        if path not in TABLES:
            return self.send_json(404, {"message": f"relation {path or '/'} does not exist"})
        try:
            rows = query(TABLES[path], parse_qsl(url.query, keep_blank_values=True))
        except BadRequest as e:
            return self.send_json(400, {"message": str(e)})
        self.send_json(200, rows)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print(f"listening on http://127.0.0.1:{server.server_address[1]}/", flush=True)
    server.serve_forever()
