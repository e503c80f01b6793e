# Stand-in for the app's server, written for this project (the real server
# is not available). It answers the routes the app calls from the data in
# server_data.json and serves the files under files/. Uploads are kept in
# memory only: a restart starts fresh.
# Run: python3 stubs/server.py [port]   (default port 8080, on 127.0.0.1)
import json
import os
import re
import sys
import threading
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, unquote, urlsplit

DOSSIER = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(DOSSIER, "server_data.json"), encoding="utf-8") as f:
    DATA = json.load(f)

VISITE_CLES = ["date", "responsable", "type_visite", "commentaire", "veille", "partenaires",
               "echantillons", "produits", "produitsNP", "objection"]
# upload route -> model name used in the form keys
ENVOIS = {"visites": "Visite", "actions": "Action", "temps": "Temp",
          "clientsproposes": "Clientspropose", "commandes": "Commande"}
RECUS = {nom: [] for nom in ENVOIS}
VERROU = threading.Lock()
# list route -> (model name that wraps each row, key in server_data.json)
LISTES = {"secteurs": ("Secteur", "secteurs"), "categories": ("Category", "categories"),
          "games": ("Game", "gammes"), "produits": ("Produit", "produits"),
          "echantillons": ("Echantillon", "echantillons"), "formations": ("Formation", "formations"),
          "brochures": ("Brochure", "brochures")}
FICHIERS = {"formation": "application/pdf", "brochures": "image/png"}
CLE = re.compile(r"^data\[(\d+)\]\[(\w+)\]\[(\w+)\](?:\[(\d+)\]\[(\w+)\])?$")


def utilisateur(user_id):
    return next((u for u in DATA["users"] if u["id"] == user_id), None)


def date_visite(v):
    try:
        return datetime.strptime(v.get("date", ""), "%Y-%m-%d %H:%M:%S")
    except ValueError:
        return datetime.max  # unreadable date: treated as the newest


def feuille(user_id):
    resultat = []
    for c in DATA["clients"]:
        if c["user_id"] != user_id:
            continue
        client = {k: v for k, v in c.items() if k != "user_id"}
        visites = sorted(c["Visite"], key=date_visite)[-3:]  # the app takes 3 at most
        client["Visite"] = [{k: v.get(k, "") for k in VISITE_CLES} for v in visites]
        client["Proche"] = list(c["Proche"])
        resultat.append(client)
    return resultat


def lire_envoi(champs, modele):
    """Turns data[i][Model][field] (and data[i][Commande][Comander][j][field]) into records."""
    fiches, lignes = {}, {}
    for cle, valeur in champs:
        m = CLE.match(cle)
        if not m or m.group(2) != modele:
            continue
        i = int(m.group(1))
        fiche = fiches.setdefault(i, {})
        if m.group(4) is None:
            fiche[m.group(3)] = valeur
        elif modele == "Commande" and m.group(3) == "Comander":
            lignes.setdefault(i, {}).setdefault(int(m.group(4)), {})[m.group(5)] = valeur
    resultat = []
    for i in sorted(fiches):
        fiche = fiches[i]
        if modele == "Commande":
            fiche["Comander"] = [lignes.get(i, {})[j] for j in sorted(lignes.get(i, {}))]
        resultat.append(fiche)
    return resultat


def ajouter_visite(fiche):
    client = next((c for c in DATA["clients"] if c["id"] == fiche.get("client_id")), None)
    if client is None:
        return
    visite = {k: fiche.get(k, "") for k in VISITE_CLES}
    u = utilisateur(fiche.get("user_id"))
    visite["responsable"] = u["name"] if u else ""
    client["Visite"].append(visite)


def lecture(parts):
    """Answers a GET: (status, body, content type)."""
    d = DATA
    if parts == ["types"]:
        return 200, [d["types"]], None
    if len(parts) == 1 and parts[0] in LISTES:
        modele, cle = LISTES[parts[0]]
        return 200, [{modele: x} for x in d[cle]], None
    if parts == ["offres"]:
        produits = {p["id"]: p for p in d["produits"]}
        return 200, [{"Offre": {"id": o["id"], "titre": o["titre"]},
                      "Offrespicial": [{"Produit": produits[p["produit_id"]], "quantite": p["quantite"],
                                        "reduction": p["reduction"]}
                                       for p in o["produits"] if p["produit_id"] in produits]}
                     for o in d["offres"]], None
    if len(parts) == 3 and parts[:2] == ["users", "existe"]:
        return 200, "true" if utilisateur(parts[2]) else "false", "text/plain; charset=utf-8"
    if len(parts) == 3 and parts[:2] == ["clients", "feuille"]:
        with VERROU:
            return 200, feuille(parts[2]), None
    if len(parts) == 3 and parts[:2] == ["stockgadjets", "user"]:
        return 200, [{"Stockgadjet": {"echantillon_id": s["echantillon_id"], "quantite": s["quantite"]}}
                     for s in d["stock"] if s["user_id"] == parts[2]], None
    if len(parts) == 1 and parts[0] in RECUS:
        with VERROU:
            return 200, list(RECUS[parts[0]]), None
    if len(parts) == 3 and parts[0] == "files" and parts[1] in FICHIERS:
        nom = unquote(parts[2])
        chemin = os.path.join(DOSSIER, "files", parts[1], nom)
        if nom in ("", ".", "..") or os.path.basename(nom) != nom or not os.path.isfile(chemin):
            return 404, "introuvable", "text/plain; charset=utf-8"
        with open(chemin, "rb") as f:
            return 200, f.read(), FICHIERS[parts[1]]
    return 404, "introuvable", "text/plain; charset=utf-8"


class Gestionnaire(BaseHTTPRequestHandler):
    def chemin(self):
        return [p for p in urlsplit(self.path).path.split("/") if p]

    def repondre(self, statut, corps, type_contenu=None):
        if type_contenu is None:
            corps = json.dumps(corps, ensure_ascii=False)
            type_contenu = "application/json; charset=utf-8"
        if isinstance(corps, str):
            corps = corps.encode("utf-8")
        self.send_response(statut)
        self.send_header("Content-Type", type_contenu)
        self.send_header("Content-Length", str(len(corps)))
        self.end_headers()
        self.wfile.write(corps)

    def do_GET(self):
        self.repondre(*lecture(self.chemin()))

    def do_POST(self):
        longueur = int(self.headers.get("Content-Length") or 0)
        texte = self.rfile.read(longueur).decode("utf-8", errors="replace")
        champs = parse_qsl(texte, keep_blank_values=True, encoding="utf-8")
        parts = self.chemin()
        if parts == ["users", "login"]:
            f = dict(champs)
            u = next((u for u in DATA["users"] if u["username"] == f.get("username")
                      and u["password"] == f.get("password")), None)
            return self.repondre(200, [{"id": u["id"], "name": u["name"]}] if u else [])
        if len(parts) == 2 and parts[1] == "add" and parts[0] in ENVOIS:
            fiches = lire_envoi(champs, ENVOIS[parts[0]])
            with VERROU:
                RECUS[parts[0]].extend(fiches)
                if parts[0] == "visites":
                    for fiche in fiches:
                        ajouter_visite(fiche)
            return self.repondre(200, {"recus": len(fiches)})
        self.repondre(404, "introuvable", "text/plain; charset=utf-8")

    def log_message(self, format, *args):
        pass


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    serveur = ThreadingHTTPServer(("127.0.0.1", port), Gestionnaire)
    print("Serveur de remplacement sur http://127.0.0.1:%d/" % port)
    serveur.serve_forever()
