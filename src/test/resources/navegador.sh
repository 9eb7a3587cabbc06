#!/bin/sh
# Navegador dos testes: anota o endereço e, se for desta máquina, o acessa.
echo "$1" >> "$NAVEGADOR_LOG"
case "$1" in http://localhost*|http://127.0.0.1*) curl -sL -o /dev/null "$1" ;; esac
