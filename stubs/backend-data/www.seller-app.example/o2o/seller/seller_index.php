<!DOCTYPE html>
<html>
<head><meta charset="utf-8"><title>店铺</title></head>
<body><h1>店铺</h1></body>
</html>
